/*
 * Handles a web bridge scheme call that carries no parameters by forwarding a back-continue signal
 * to the registered listener, if there is one.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.SchemeHandler;

public class AccountSdkJsBackContinue extends SchemeHandler {

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(final Uri uri, final Activity activity, final CommonWebView webView) {
        // Without an activity the call reports not handled, and the listener is never notified.
        if (activity == null) {
            return false;
        }

        SchemeListener listener = getListener();
        if (listener != null) {
            listener.onBackContinue();
        }

        return true;
    }

    public static class Model implements UnProguard {
    }
}
