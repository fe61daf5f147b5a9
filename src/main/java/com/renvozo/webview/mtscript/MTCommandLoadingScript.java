/*
 * Reads a boolean show parameter by evaluating script in the page and passes it, with the
 * activity, to the command listener's setBounces. The default reply is posted whenever the
 * activity exists, even with no listener. A null activity means no call and no reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;

public class MTCommandLoadingScript extends BaseScript2 {
    public MTCommandLoadingScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParamsByEvaluate(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                Model _model = (Model)model;
                Activity activity = getActivity();
                if (activity != null) {
                    if (commandListener != null) {
                        commandListener.setBounces(activity, _model.show);
                    }
                    doJsPostMessage(getDefaultCmdJsPost());
                }
            }
        });
        return true;
    }

    public static class Model implements UnProguard{
        /**
         * Stays false when the page leaves it out.
         */
        public boolean show;
    }
}
