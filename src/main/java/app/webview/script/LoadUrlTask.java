/*
 * Runnable that sends a script to the script's WebView only while the view is still referenced and
 * attached to a window. It uses evaluateJavascript when the view's flag enables it and loadUrl
 * otherwise.
 */
package app.webview.script;

import com.renvozo.webview.core.CommonWebView;

public final class LoadUrlTask implements Runnable {
    public final String js;
    public final BaseScript2 script;

    @Override
    public final void run() {
        BaseScript2 script = this.script;
        String js = this.js;
        CommonWebView webView = script.webViewRef.get();
        if (webView != null && webView.isAttachedToWindow()) {
            if (webView.evaluateJavascriptEnable) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl(js);
            }
        }
    }

    public LoadUrlTask(BaseScript2 script, String js) {
        this.script = script;
        this.js = js;
    }
}
