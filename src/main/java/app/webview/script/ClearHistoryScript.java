/*
 * Clears the back/forward history of the script's WebView, does nothing if the view is gone, and
 * does not ask for a processing interval.
 */
package app.webview.script;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

public class ClearHistoryScript extends BaseScript2 {
    public ClearHistoryScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        WebView webView = getWebView();
        if (webView == null) {
            // Reports true even without a view, the same as the success path.
            return true;
        }
        webView.clearHistory();
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
