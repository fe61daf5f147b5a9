/*
 * Forwards page timing events to the web view's page time listener. A type of start reports the
 * page id through onSuccess. Any other type, including a missing one, reports it through onError.
 * The default reply is posted whenever the web view exists, even when no listener is set.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.callback.ResultListener;
import app.webview.script.BaseScript2;

public class MTCommandCountPageScript extends BaseScript2 {
    public MTCommandCountPageScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                Model _model = (Model)model;
                CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {
                    ResultListener resultListener = commonWebView.getWebPageTimeEventListener();
                    if (resultListener != null) {
                        // The match is case-sensitive, so Start or START falls to the onError
                        // branch.
                        if (TextUtils.equals("start", _model.type)) {
                            resultListener.onSuccess(_model.page_id);
                        } else {
                            resultListener.onError(_model.page_id);
                        }
                    }
                    // Placed outside the listener check, so the page gets a reply even with no
                    // listener. A null web view gets none.
                    doJsPostMessage(getDefaultCmdJsPost());
                }
            }
        });
        return true;
    }

    public static class Model implements UnProguard {
        public String type;
        public String page_id;
    }
}
