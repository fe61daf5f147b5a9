/*
 * Turns a numeric login outcome into a WebViewResult and sends it to the page through the protocol
 * it was built with. The result is addressed with the protocol's own handler code. The handlerCode
 * given at construction goes into the meta. A null payload is replaced with an empty map, so the
 * page receives an object in both branches.
 */
package app.webview.account;

import com.renvozo.webview.protocol.account.MTAccountLoginProtocol;

import kotlin.collections.MapsKt;

import app.webview.config.ConfigHolder;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;

/**
 * Reports an account login result to the web page of the given protocol.
 */
public final class AccountLoginCallback implements ConfigHolder.CodeCallback {

    public final String handlerCode;
    public final MTAccountLoginProtocol protocol;

    public AccountLoginCallback(final MTAccountLoginProtocol protocol, final String handlerCode) {
        this.protocol = protocol;
        this.handlerCode = handlerCode;
    }

    @Override
    public void onCallback(final int code, final String message, final Object data) {

        WebViewResult webViewResult;
        if (data == null) {
            webViewResult = new WebViewResult(protocol.getHandlerCode(), new HandlerMeta(code, message, handlerCode, null, null, 24), MapsKt.emptyMap());
        } else {
            webViewResult = new WebViewResult(protocol.getHandlerCode(), new HandlerMeta(code, message, handlerCode, null, null, 24), data);
        }
        protocol.evaluateJavascript(webViewResult);
    }
}
