/*
 * Sends the user from a web page to the full-screen login or registration flow and closes the
 * current activity. With a handler code, the switch happens when the page returns its parameters
 * through the bridge. Without one, it happens at once after the query's switch value is checked.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.session.LoginConfig;
import account.login.action.LoginRouter;

import org.json.JSONObject;

/**
 * 前往登录/注册
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunLogin extends SchemeHandler {
    public static class Model implements UnProguard {
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        BaseSchemeHandler handler = new BaseSchemeHandler(activity, webView, uri);
        final boolean hasHandlerCode = handler.hasHandlerCode();
        getQueryParam(uri, "handler");
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String value) {
                    try {
                        // Login starts only if the returned value parses as JSON; otherwise the
                        // exception is logged and the activity stays open.
                        JSONObject valueJson = new JSONObject(value);
                        valueJson.optInt("switch");
                        LoginRouter.startLoginWithBuilder(activity, new LoginConfig(UI.FULL_SCREEN));
                        // finish runs only after the login flow has been started, so this page
                        // closes behind it.
                        activity.finish();
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    Model responseBean = (Model) model;
                }
            });
        } else {
            // Parsed only for its exception: a missing or non-numeric "switch" is logged, and
            // login starts all the same.
            try {
                Integer.parseInt(getQueryParam(uri, "switch"));
            } catch (NumberFormatException e) {
                AccountSdkLog.logWarning(e.getMessage());
            }
            LoginRouter.startLoginWithBuilder(activity, new LoginConfig(UI.FULL_SCREEN));
            activity.finish();
        }

        // Returns true whenever an activity is present, including when the async reply later
        // fails.
        return true;
    }
}
