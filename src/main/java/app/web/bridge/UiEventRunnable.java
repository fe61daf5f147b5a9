package app.web.bridge;

import com.renvozo.webview.core.CommonWebView;

import app.webview.callback.WebViewHandler;

/**
 * Passes a page's UI switch to the host on the main thread: 1002 (a module is loading)
 * switches pull-to-refresh.
 */
public final class UiEventRunnable implements Runnable {
    public final CommonWebView webView;
    public final int eventType;
    public final boolean enabled;

    public UiEventRunnable(CommonWebView webView, int eventType, boolean enabled) {
        this.webView = webView;
        this.eventType = eventType;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Without a host listener the event is dropped.
        WebViewHandler handler = webView.getMTCommandScriptListener();
        if (handler == null) {
            return;
        }
        // Only 1002 is acted on. Every other event type is ignored.
        if (eventType == 1002) {
            handler.setRefreshEnabled(enabled);
        }
    }
}
