/*
 * Takes an activity, a web view and two strings. Both objects are wrapped in weak references that
 * are not kept, and the strings are not stored, so instances hold no fields.
 */
package account.login.model;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class WebViewHolder {

    public WebViewHolder(Activity activity, CommonWebView webView, String label, String text) {
        new WeakReference<>(activity);
        new WeakReference<>(webView);
    }
}
