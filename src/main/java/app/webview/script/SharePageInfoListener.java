/*
 * Holds an MTCommandSharePageInfoScript for a WebViewHandler.OpenCallback; it declares no callback
 * methods itself.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;

import app.webview.callback.WebViewHandler;

public class SharePageInfoListener implements WebViewHandler.OpenCallback {
    public final MTCommandSharePageInfoScript script;

    public SharePageInfoListener(MTCommandSharePageInfoScript script) {
        this.script = script;
    }
}
