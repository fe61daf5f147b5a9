/*
 * Bridge request for the change-phone handler. On construction it registers a
 * ChangePhoneRequestCallback and asks the page for its parameters, so the request is under way
 * before the caller reads the handler code.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import account.webbridge.scheme.BaseSchemeHandler;

/**
 * 换绑手机号包装类
 *
 * @see ChangePhoneRequestCallback
 */
public final class ChangePhoneRequest extends BaseSchemeHandler {

    public ChangePhoneRequest(final AccountSdkJsFunChangePhone phone, final Activity activity, CommonWebView webView,
                              Uri uri) {
        super(activity, webView, uri);

        final ParamCallback callback = new ChangePhoneRequestCallback(phone, activity, this, AccountSdkJsFunChangePhone.Model.class);
        requestParams(callback);
    }
}
