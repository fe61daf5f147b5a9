/*
 * Moves the web view one page back when its history allows it; isNeedProcessInterval returns false
 * for this command.
 */
package app.webview.script;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * mtcommand://goBack: one step back in the web view's history.
 */
public class GoBackScript extends BaseScript2 {
    public GoBackScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        WebView webView = getWebView();
        // A missing web view or empty history does nothing, yet execute still returns true.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
