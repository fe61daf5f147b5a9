/*
 * Sets the web page's title from a scheme call. When the request carries a handler code, the title
 * comes from the parsed Model's text field through the parameter callback. Otherwise it is read
 * straight from the URI's "text" query parameter. Both paths end in setWebViewTitle, which
 * forwards only non-empty titles to the SchemeListener.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

public class AccountSdkJsFunWebViewTitle extends SchemeHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        if (schemeHandler.hasHandlerCode()) {
            schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
                @Override
                public void onModelParsed(UnProguard model) {
                    Model m = ((Model) model);
                    if (m != null) {
                        setWebViewTitle(m.text);
                    }
                }
            });
        } else {
            String data = getQueryParam(uri, "text");
            setWebViewTitle(data);
        }
        return true;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    /**
     * Logs the title whenever the debug level is not NONE, even when it is null or empty. Only
     * after that are empty titles dropped, so an empty "text" parameter never reaches the
     * listener.
     */
    public final void setWebViewTitle(String title) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            CommonUtils.logMessage("AccountSdkJsFunWebViewTitle ", title);
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SchemeHandler.SchemeListener listener = getListener();
        if (listener != null) {
            listener.onWebViewTitle(title);
        }
    }

    public static class Model implements UnProguard {
        public String text;
    }
}
