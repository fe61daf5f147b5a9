/*
 * Opens a web page in a native web view when the page asks for it through the bridge. It reads
 * "url", "local" and "title_bar" from one of two sources. If BaseSchemeHandler has a handler code,
 * it asks the page for JSON params and waits for the callback. Otherwise it reads the URI query
 * parameters. openWebPage then picks one of two AccountSdkWebViewActivity launch paths. handle
 * returns false only when there is no activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.session.AccountSession;
import account.internal.AccountConfigs;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

import org.json.JSONObject;

public class AccountSdkJsFunOpenWebView extends SchemeHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        // With no activity there is nothing to launch from, so the scheme is reported as not
        // handled.
        if (activity == null) {
            return false;
        }
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        // The handler code decides where the parameters come from: with one they arrive later as
        // JSON in onResponse, without one they are read from the URI right away.
        boolean hasHandler = schemeHandler.hasHandlerCode();
        String handlerCode = getQueryParam(uri, "handler");
        if (hasHandler) {
            schemeHandler.requestParams(schemeHandler.new ParamCallback(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onResponse(String params) {
                    try {
                        // optString and optInt return "" and 0 for missing keys, so a JSON without
                        // "local" takes the non-local path. Params that are not valid JSON throw,
                        // are only logged, and no page opens.
                        JSONObject jsonObject = new JSONObject(params);
                        String url = jsonObject.optString("url");
                        int isLocal = jsonObject.optInt("local");
                        int showTitleBar = jsonObject.optInt("title_bar");
                        int dispatchBack = jsonObject.optInt("backing_dispatch");
                        openWebPage(activity, url, isLocal, showTitleBar);
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }

                }

                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsFunLogin.Model m = ((AccountSdkJsFunLogin.Model) model);
                }
            });
        } else {
            String url = getQueryParam(uri, "url");
            // For example "local=abc" or no "local" at all yields 0, the same as optInt gives in
            // the JSON branch.
            int isLocal = parseIntParam(getQueryParam(uri, "local"));
            int showTitleBar = parseIntParam(getQueryParam(uri, "title_bar"));
            int dispatchBack = parseIntParam(getQueryParam(uri, "backing_dispatch"));

            openWebPage(activity, url, isLocal, showTitleBar);
        }

        // This returns true even in the handler-code branch, where the page is opened later in the
        // callback, or not at all if the params fail to parse.
        return true;
    }

    /**
     * Only isLocal == 1 uses startWithUrl with the client id from AccountSession. Any other value,
     * such as 0 or 2, goes through startFromActivity with -1.
     */
    public final void openWebPage(Activity activity, String url, int isLocal, int showTitleBar) {
        if (isLocal == 1) {
            AccountSdkWebViewActivity.startWithUrl(activity, AccountSession.getClientId(), url, null);
        } else {
            if (showTitleBar == 1) {
                // The title bar flag is checked only on the non-local path. It is set before the
                // launch, and this method never sets it back to false.
                AccountConfigs.enabled = true;
            }
            AccountSdkWebViewActivity.startFromActivity(activity, url, null, -1);
        }
    }

    // Missing or malformed values fall back to 0, as optInt does
    private static int parseIntParam(String value) {
        // Integer.parseInt throws NumberFormatException for null as well, so an absent query
        // parameter also ends in the catch.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
