/*
 * Declares the web view callbacks for page start, finish and errors, downloads, URI handling and
 * intents. The boolean methods return whether the callback handled the event. WebViewDefaults
 * supplies static bodies for some of them.
 */
package app.webview.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

public interface WebViewCallback {
    void onPageStarted(WebView webView, String url, Bitmap favicon);
    void onPageFinished(WebView webView, String url);
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                            long contentLength);
    boolean shouldOverrideUri(CommonWebView commonWebView, Uri uri);
    boolean handleUri(CommonWebView commonWebView, Uri uri);
    boolean handleUriFallback(CommonWebView commonWebView, Uri url);
    boolean handleIntent(Context context, Intent intent, String url);
    boolean onPageReady(CommonWebView webView);
}
