/*
 * Runnable that turns an unzip status code into web-view actions. Each of the three known codes is
 * logged; the start code tells the command handler unzipping began, and both end codes tell it
 * unzipping stopped. On success the view is first told the module unpacked, passing on whether to
 * clear its history, before the handler hears of it. Unknown codes do nothing.
 */
package app.web.bridge;

import com.renvozo.webview.core.CommonWebView;

import app.webview.callback.WebViewHandler;
import app.webh5.module.WebUtils;

public final class UncompressResultTask implements Runnable {
    public UncompressResultTask(CommonWebView webView,
                         int code,
                         boolean clearHistory) {
        this.webView = webView;
        this.code = code;
        this.clearHistory = clearHistory;
    }

    public final CommonWebView webView;
    public final int code;
    public final boolean clearHistory;

    @Override
    public final void run() {
        WebViewHandler handler;
        // 1003: unzipping, 1004: unzip succeeded, 1005: unzip failed
        switch (this.code) {
            case 1003:
                WebUtils.logVerbose("CommonWebView", "MODULAR_UNCOMPRESS_ZIPPING");
                // Every handler notice checks for null, so a view without a command handler still
                // logs and, on success, still gets its success call.
                handler = webView.mtCommandScriptListener;
                if (handler != null) {
                    handler.onUncompressStateChanged(webView.getContext(), true);
                }
                break;
            case 1004:
                WebUtils.logInfo("CommonWebView", "MODULAR_UNCOMPRESS_SUCCESS");
                webView.onModularUncompressSuccess(this.clearHistory);
                handler = webView.mtCommandScriptListener;
                if (handler != null) {
                    handler.onUncompressStateChanged(webView.getContext(), false);
                }
                break;
            case 1005:
                WebUtils.logError("CommonWebView", "MODULAR_UNCOMPRESS_FAILED");
                handler = webView.mtCommandScriptListener;
                if (handler != null) {
                    handler.onUncompressStateChanged(webView.getContext(), false);
                }
                break;
            default:
                break;
        }
    }
}
