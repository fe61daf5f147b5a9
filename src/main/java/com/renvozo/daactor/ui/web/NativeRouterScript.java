/*
 * A web-page script that, when executed, requests its parameters as a RouterModel and hands them
 * to RouterCallback, which navigates to the route they contain.
 */
package com.renvozo.daactor.ui.web;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;

public final class NativeRouterScript extends BaseScript2 {

    public NativeRouterScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // The callback holds this script so that it can reach the script's activity once the model
        // arrives.
        requestParams(new RouterCallback(this, RouterModel.class));
        return true;
    }

    public static final class RouterModel implements UnProguard {
        /**
         * Starts as an empty string, so it reads as empty rather than null until it is set.
         */
        private String router = "";

        public final String getRouter() {
            return router;
        }

        public final void setRouter(String router) {
            this.router = router;
        }

    }
}
