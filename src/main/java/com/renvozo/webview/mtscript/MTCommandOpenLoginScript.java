/*
 * Receives a login request from the page, parses it into a Model carrying an integer type, logs it
 * and checks that a UserCache instance exists; nothing further is done with the type.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import account.internal.UserCache;
import app.webview.script.BaseScript2;
import app.webh5.module.WebUtils;

public class MTCommandOpenLoginScript extends BaseScript2 {

    public MTCommandOpenLoginScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                // The toString below makes this log show the parsed type, e.g. Model{type=1}.
                WebUtils.logInfo("CommonWebView", "MTCommandOpenLoginScript onReceiveValue "+model);
                // Throws NullPointerException if UserCache.getInstance() returns null; otherwise
                // the instance is discarded.
                Objects.requireNonNull(UserCache.getInstance());
            }
        });
        return true;
    }

    public static class Model implements UnProguard {
        public int type;

        @Override
        public String toString() {
            return "Model{" +
                    "type=" + type +
                    '}';
        }
    }
}
