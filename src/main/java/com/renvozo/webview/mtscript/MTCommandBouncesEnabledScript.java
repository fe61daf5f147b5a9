/*
 * Handles a page command whose one boolean parameter is read by evaluating script in the page. The
 * value goes, with the current activity, to the command listener's setFullscreen, and the default
 * command reply is then posted back to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;

public class MTCommandBouncesEnabledScript extends BaseScript2 {

    public MTCommandBouncesEnabledScript(Activity activity, CommonWebView commonWebView, Uri uri) {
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
                if (commandListener != null && activity != null) {
                    // Skipped when there is no listener or the activity is gone, but the reply
                    // below is still posted in both cases.
                    commandListener.setFullscreen(activity, _model.value);
                }
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }

    public static class Model implements UnProguard{
        /**
         * Stays false unless the parsed parameters set it.
         */
        public boolean value;
    }
}
