/*
 * Handles the page's request to change the bound phone. handle builds a ChangePhoneRequest, which
 * asks the page for parameters and calls startChangePhone itself when the reply comes. When no
 * handler code is present, handle calls startChangePhone directly. startChangePhone opens a
 * verify-current-phone screen that carries the change-phone screen as its next step.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.SchemeHandler;

/**
 * 换绑手机号
 */
public final class AccountSdkJsFunChangePhone extends SchemeHandler {
    @Override
    public void onBegin(Uri uri) {
    }

    @Override
    public void onEnd(Uri uri) {
    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        String handlerCode = new ChangePhoneRequest(this, activity, webView, uri).getHandlerCode();
        // 没有handlerCode时直接打开，否则等待js参数回调
        if (TextUtils.isEmpty(handlerCode)) {
            startChangePhone(activity, handlerCode);
        }

        return true;
    }

    public final void startChangePhone(Activity activity, String handlerCode) {
        Intent intent = AccountSdkBindActivity.createBaseIntent(activity,
                BindUIMode.VERIFY_BIND_PHONE, handlerCode);

        Intent nextIntent = AccountSdkBindActivity.createBaseIntent(activity, BindUIMode.CHANGE_PHONE,
                handlerCode);
        // The change-phone Intent rides inside the verify Intent, so the change screen follows
        // verification instead of opening alongside it.
        intent.putExtra("next_intent", nextIntent);
        getListener().startIntent(intent);
    }

    public static final class Model implements UnProguard {
    }
}
