/*
 * Handles a web bridge call that sets up the right title button by passing remove, text and
 * disabled values to the registered listener. When the call has a handler code, the values come
 * from a parameter request parsed into Model. Otherwise they are read directly from the URI query.
 * Both paths end in showRightTitleButton.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

public class AccountSdkJsFunAccountSwitch extends SchemeHandler {

    /**
     * Static, so it is shared by all instances and overwritten on every handle call before the
     * branch is chosen.
     */
    public static String handler;

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    @Override
    public boolean handle(final Uri uri, final Activity activity, final CommonWebView webView) {
        BaseSchemeHandler baseSchemeHandler = new BaseSchemeHandler(activity, webView, uri);
        handler = baseSchemeHandler.getHandlerCode();
        if (baseSchemeHandler.hasHandlerCode()) {
            baseSchemeHandler.requestParams(baseSchemeHandler.new ParamCallback(Model.class) {
                @Override
                public void onModelParsed(UnProguard data) {
                    final Model model = (Model)data;
                    // A null parse result leaves the title unchanged.
                    if (model != null) {
                        showRightTitleButton(model.remove, model.text, model.disabled);
                    }
                }
            });
        } else {
            final String remove = getQueryParam(uri, "remove");
            final String text = getQueryParam(uri, "text");
            final String disabled = getQueryParam(uri, "disabled");
            showRightTitleButton(remove, text, disabled);
        }
        // Reports the call as handled on both paths, even when no listener is set.
        return true;
    }

    public final void showRightTitleButton(String remove, String text, String disabled) {
        AccountSdkLog.logDebug("WebViewRightTitle：" + remove + text + disabled);
        SchemeListener listener = getListener();
        if (listener != null) {
            listener.setRightTitle(remove, text, disabled);
        }
    }

    public static class Model implements UnProguard {
        public String remove, text, disabled;
    }
}
