/*
 * Gives static default bodies for WebViewCallback methods, each taking the callback as its first
 * argument. Page events do nothing and URL override returns false; startActivityIfResolvable
 * launches an intent only when some app can handle it.
 */
package app.webview.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

public final class WebViewDefaults {
    public static boolean shouldOverrideUrl(WebViewCallback thiz, CommonWebView webView, Uri uri) {
        return false;
    }

    public static void onPageStarted(WebViewCallback thiz, WebView webView, String url, Bitmap favicon) {
    }

    public static void onPageFinished(WebViewCallback thiz, WebView webView, String url) {
    }

    public static void onReceivedError(WebViewCallback thiz, WebView webView, int errorCode,
                                       String description, String failingUrl) {
    }

    /**
     * Returns true only when an activity was started; url is not read.
     */
    public static boolean startActivityIfResolvable(WebViewCallback thiz, Context context, Intent intent, String url) {
        if (intent == null) {
            return false;
        }
        // resolveActivity returns null when no app handles the intent, so false is returned
        // instead of startActivity failing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
