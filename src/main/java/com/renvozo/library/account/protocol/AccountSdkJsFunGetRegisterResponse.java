/*
 * Answers the page's request for the registration result by posting a JsPostMessageTask on the web
 * view. The post happens as soon as the bridge returns its parameters, or at once when the call
 * has no handler code. The static fields hold the last handler code seen and a response string
 * shared across instances.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.JsPostMessageTask;
import account.webbridge.scheme.SchemeHandler;

/**
 * 获取注册结果
 *
 * @see SchemeHandler
 */
public class AccountSdkJsFunGetRegisterResponse extends SchemeHandler {
    public static String handlerCode;
    public static String responseData = "";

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
        // Overwritten on every call, so it reflects the most recent request.
        handlerCode = handler.getHandlerCode();
        if (hasHandlerCode) {
            handler.requestParams(handler.new ParamCallback(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onResponse(String value) {
                    // The returned value is not read; its arrival only decides when the task is
                    // queued through webView.post.
                    webView.post(new JsPostMessageTask(webView));
                }

                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsFunLogin.Model responseBean = (AccountSdkJsFunLogin.Model) model;
                }
            });
        } else {
            //没有handlerCode，直接回调
            webView.post(new JsPostMessageTask(webView));
        }
        return true;
    }
}
