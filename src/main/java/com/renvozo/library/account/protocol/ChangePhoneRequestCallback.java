/*
 * Bridge reply callback for the change-phone flow. Once the page's reply is valid JSON, it reads
 * the handler code from its owning request and starts the change-phone screens.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePhoneRequestCallback extends BaseSchemeHandler.ParamCallback {
    private final ChangePhoneRequest request;
    private final AccountSdkJsFunChangePhone phone;
    private final Activity activity;

    public ChangePhoneRequestCallback(AccountSdkJsFunChangePhone phone, Activity activity, ChangePhoneRequest request,
                               Class<AccountSdkJsFunChangePhone.Model> clazz) {
        // Qualified superclass call: ParamCallback is an inner class of BaseSchemeHandler, so the
        // request becomes its enclosing instance.
        request.super(clazz);

        this.phone = phone;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResponse(String value) {
        try {
            // The parsed object is discarded; the parse only gates the launch below.
            new JSONObject(value);
        } catch (JSONException e) {
            // 解析失败时原样抛出
            throw sneakyThrow(e);
        }

        String handlerCode = request.getHandlerCode();
        phone.startChangePhone(activity, handlerCode);
    }

    @Override
    public void onModelParsed(UnProguard model) {
        AccountSdkJsFunChangePhone.Model responseBean = (AccountSdkJsFunChangePhone.Model) model;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
