/*
 * Opens a real-name verification screen requested by a web page. handle reads the handler code
 * from the query, and the data either from the bridge reply or from the query. launchAliCertWeb
 * then starts the verification activity through the scheme listener and posts a WebViewHolder on
 * the default EventBus so subscribers can reach the calling page. If starting fails, the page is
 * told through the bridge that the feature is unsupported.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.login.model.WebViewHolder;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.JsEvaluateTask;
import account.webbridge.scheme.SchemeHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 打开支付宝实名认证
 */

public class AccountSdkJsFunOpenAliCert extends SchemeHandler {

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
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug(">>> AccountSdkJsFunOpenAliCert fail! activity is null ");
            }
            return false;
        }
        BaseSchemeHandler handler = new BaseSchemeHandler(activity, webView, uri);
        boolean hasHandlerCode = handler.hasHandlerCode();
        // Taken from the query on both paths and captured final for the callback, so the reply and
        // the fallback script use the same code.
        final String handlerCode = getQueryParam(uri, "handler");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug(">>> AccountSdkJsFunOpenAliCert handle code :" + handlerCode + ", hasHandlerCode ?" + hasHandlerCode);
        }
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(Model.class) {
                @Override
                public void onResponse(String value) {
                    String data = null;
                    try {
                        JSONObject valueJson = new JSONObject(value);
                        data = valueJson.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    } finally {
                        // The finally block launches even when the reply is not JSON; data is then
                        // null and is passed on as such.
                        AccountSdkLog.logDebug(">>> AccountSdkJsFunOpenAliCert[0x01] notify data:" + data);
                        launchAliCertWeb(activity, webView, handlerCode, data);
                    }
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    Model responseBean = (Model) model;
                }
            });
        } else {
            String data = getQueryParam(uri, "data");
            AccountSdkLog.logDebug(">>> AccountSdkJsFunOpenAliCert[0x02] notify data:" + data);
            launchAliCertWeb(activity, webView, handlerCode, data);
        }

        return true;
    }

    public final void launchAliCertWeb(final Activity activity, final CommonWebView webView, String handlerCode, String data) {
        final SchemeListener listener = getListener();
        try {
            Intent intent = new Intent();
            // The activity is named by a class string, so it is resolved in this app's package at
            // start time and needs no compile-time reference.
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.renvozo.library.account.aliyunverify.AccountSdkAliCertWebActivity"));
            intent.putExtra("handle_code", handlerCode);
            intent.putExtra("data", data);


            listener.startIntent(intent);
            // Posted only after startIntent returns. Subscribers receive the activity, web view,
            // handler code and data together.
            EventBus.getDefault().post(new WebViewHolder(activity, webView, handlerCode, data));
        } catch (Exception e) {
            // Any exception above, including one from a null listener, makes the page receive
            // support: 0 under its handler code. For example, code 7 gives {handler: 7,support:
            // 0}.
            String script = String.format("javascript:WebviewJsBridge.postMessage({handler: %s,support: 0});",
                    TextUtils.isEmpty(handlerCode) ? "" : toScriptValue(handlerCode));
            JsEvaluateTask jsEvaluateTask = new JsEvaluateTask(webView, script);
            webView.post(jsEvaluateTask);
        }
    }

    /**
     * Expects a non-null code, which the caller ensures by checking for empty first. Digits stay
     * bare; anything else is JSON-quoted.
     */
    private static String toScriptValue(String code) {
        if (code.matches("[0-9]+")) {
            return code;
        }
        return JSONObject.quote(code);
    }

}
