package app.lib.account.sdk.session;

import app.webview.config.ConfigHolder;

/**
 * Holds the web page's callback while the phone bind screen that bindPhoneNumber opened is shown.
 */
public final class BindCallbackHolder {

    public static ConfigHolder.CodeCallback callback;

    private BindCallbackHolder() {
    }
}
