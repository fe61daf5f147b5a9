/*
 * Receives a token from the page and hands it back to the hosting screen. This happens only when
 * the call has a handler code: value.token is read from the parameters returned through the
 * bridge, set as the ResultToken extra of the activity result, and the activity is finished. Calls
 * without a handler code are accepted and do nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

import org.json.JSONObject;

/**
 * 获取Token
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunLocalstorageset extends SchemeHandler {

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
        boolean hasHandlerCode = handler.hasHandlerCode();
        getQueryParam(uri, "handler");
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onResponse(String value) {
                    try {
                        JSONObject valueJson = new JSONObject(value);

                        // getJSONObject throws when "value" is missing or not an object. The catch
                        // below then logs the exception and the activity stays open.
                        JSONObject valueObject = valueJson.getJSONObject("value");
                        // optString gives an empty string when token is absent, so the result is
                        // still returned, with an empty token.
                        String token = valueObject.optString("token");
                            // Only the SDK's own web view activity gets a result; any other
                            // activity is just finished.
                            if (activity instanceof AccountSdkWebViewActivity) {
                                Intent intent = new Intent();
                                //回传Token
                                intent.putExtra("ResultToken", token);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsFunLogin.Model responseBean = (AccountSdkJsFunLogin.Model) model;
                }

            });
        }
        return true;
    }
}
