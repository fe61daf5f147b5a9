/*
 * Main-thread step that ProxyRequestTask queues when a request fails and reloadOnFail is set. It
 * reports the request URL to the handler's onPageLoaded with the activity and web view, and does
 * nothing without a handler.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

import app.webview.callback.WebViewHandler;

public final class ProxyReloadTask implements Runnable {
    public final MTCommandRequestProxyScript script;

    public ProxyReloadTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public void run() {
        MTCommandRequestProxyScript script = this.script;
        WebViewHandler listener = script.commandListener;
        if (listener != null) {
            listener.onPageLoaded(script.getActivity(), script.getWebView(), script.requestUrl);
        }
    }
}
