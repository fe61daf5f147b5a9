/*
 * Handles the page's permission request command by binding a BaseSchemeHandler to the activity,
 * web view and URI, then asking it to parse the request parameters into RequestPermissionData. The
 * handler's instance initializer starts the parsing, so it begins as soon as handle creates the
 * handler, and handle then returns false.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import app.webview.script.BaseScript2;

public final class AccountRequestPermission extends SchemeHandler {
    @Override
    public void onBegin(Uri uri) {
    }

    @Override
    public void onEnd(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        new BaseSchemeHandler(activity, webView, uri) {
            {
                // The parse is requested from the anonymous subclass's instance initializer, so it
                // runs during construction, before handle returns.
                requestParams(new ParamCallback(RequestPermissionData.class) {
                    @Override
                    public void onModelParsed(UnProguard dataResult) {
                        final RequestPermissionData model = (RequestPermissionData) dataResult;
                    }
                });
            }
        };
        return false;
    }

    /**
     * Gson maps the JSON key "type" onto this field; when the key is absent the field keeps its ""
     * default.
     */
    public static final class RequestPermissionData implements UnProguard {
        @SerializedName("type")
        private String type = "";

        public final String getType() {
            return type;
        }

        public final void setType(final String s) {
            type = s;
        }
    }
}
