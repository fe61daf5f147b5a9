/*
 * Handles a page command that opens a URL. Any type other than 1 or 2 is treated as 1. Type 1
 * passes the URL, the data as JSON text and the hideHeader flag to commandListener.showShare. Type
 * 2 sends the URL to the system as an ACTION_VIEW intent. After either one, a result is always
 * posted back to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import com.renvozo.account.util.CommonUtils;
import base.lib.web.ScriptUtils;
import app.webview.script.BaseScript2;
import app.webview.script.FlagHolder;
import app.webh5.module.WebUtils;

public class MTCommandOpenWebViewScript extends BaseScript2 {


    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                final String url = model.url;
                int type = model.type;
                // Normalises the type so that, for example, 0 or 5 behaves like 1.
                switch (type) {
                    case 1:
                    case 2:
                        break;
                    default:
                        type = 1;
                        break;
                }
                switch (type) {
                    default:
                    case 1:
                        // The flag holder carries hideHeader to the listener.
                        FlagHolder flag = new FlagHolder();
                        flag.enabled = model.hideHeader;
                        String data = toJsonString(model.data);
                        Activity activity = getActivity();
                        // With no listener or activity, nothing is shown, but a result is still
                        // posted below.
                        if (commandListener != null && activity != null) {
                            commandListener.showShare(activity, model.islocal, url, data, flag);
                        }
                        break;
                    case 2:
                        activity = getActivity();
                        if (activity != null) {
                            if (!TextUtils.isEmpty(url)) {
                                Uri view = Uri.parse(url);
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, view));
                                } catch (ActivityNotFoundException e) {
                                    // If no app can handle the URL, the error is logged and the
                                    // result is still posted.
                                    WebUtils.logError("CommonWebView", e.toString(), e);
                                }
                            }
                        }
                        break;
                }
                String resultMessage;
                // Checked after the open attempt: a local URL whose file is missing gets code 110,
                // and every other case gets the default result.
                if (model.islocal && !CommonUtils.isFileExists(model.url)) {
                    resultMessage = ScriptUtils.buildCodeJsPost(getHandlerCode(), 110);
                } else {
                    resultMessage = getDefaultCmdJsPost();
                }
                doJsPostMessage(resultMessage);
            }
        });
        return true;
    }

    /**
     * show_shareButton is not read by this script.
     */
    public static class Model implements UnProguard {
        public String url;
        public HashMap data;
        public boolean hideHeader;
        public boolean islocal;
        public int type;
        public boolean show_shareButton;
    }
}
