/*
 * Decides who handles each URL the web view loads, trying handlers in a fixed order. The host's
 * listener goes first, then protocol scripts, then the web for http and https. After that the view
 * itself takes file, javascript and about, then the listener's fallback, and last an intent for
 * another app. The client also answers the page's local preview links from disk, forwards page
 * start, errors and renderer loss to the host, and after each load asks the page whether the
 * bridge must be injected. The webView field must be set for any host callback or the injection to
 * happen; while it is null, those steps are skipped.
 */
package app.web.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;
import app.webview.callback.WebViewCallback;
import app.webview.script.BaseScript2;
import app.webview.script.ProtocolRouter;
import app.webview.script.WebScriptHandler;

/**
 * Sees every URL the page loads. mtcommand:// and mt-hogger:// URLs become scripts
 * (ProtocolRouter) that run against this web view; the host's listener gets its own schemes
 * first and the page's lifecycle; on each finished page the MTJs bridge is injected.
 */
public class CommonWebViewClient extends WebViewClient {
    /**
     * The view this client serves; it may be null, and every use checks for that.
     */
    public CommonWebView webView;
    public boolean isRedirecting;
    /**
     * The last script handed to evaluatePending.
     */
    public String pendingJs;
    public final Queue<String> queue = new ConcurrentLinkedQueue<>();

    public WebViewCallback getBridgeCallback() {
        return webView == null ? null : webView.getCommonWebViewListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form reduces to the string form, so both overloads follow one path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebUtils.logInfo("CommonWebViewClient", "shouldOverrideUrlLoading: " + url);
        // Null URLs and views that are not a CommonWebView are left for the WebView to load
        // normally.
        if (url == null || !(view instanceof CommonWebView)) {
            return false;
        }
        CommonWebView commonWebView = (CommonWebView) view;
        Uri uri = Uri.parse(url);
        WebViewCallback callback = getBridgeCallback();
        if (callback != null && callback.shouldOverrideUri(commonWebView, uri)) {
            return true;
        }
        if (ProtocolRouter.isProtocolUrl(url)) {
            Activity activity = commonWebView.getActivity();
            BaseScript2 script = ProtocolRouter.createProtocol(activity, commonWebView, uri);
            if (script != null) {
                // A script flagged as needing an interval is skipped when ProtocolRouter sees the
                // same URL as a repeated call, but the URL is still consumed.
                if (!script.isNeedProcessInterval() || !ProtocolRouter.isRepeatedCall(url)) {
                    script.setCommandScriptListener(commonWebView.getMTCommandScriptListener());
                    script.execute();
                }
                return true;
            }
            for (WebScriptHandler handler : WebScriptHandler.getHandlers()) {
                // Registered handlers are tried in order, with the activity when there is one and
                // with the view alone otherwise; the first one that accepts the URL wins.
                if (activity != null ? handler.handleActivity(activity, commonWebView, uri)
                        : handler.handleWebView(commonWebView, uri)) {
                    return true;
                }
            }
            WebUtils.logWarning("CommonWebViewClient", "no script for " + url);
            // A protocol URL nobody handles is still consumed, so the view never tries to load it
            // as a page.
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // http and https load in the view unless the listener claims them; with no listener
            // they always load.
            return callback != null && callback.handleUri(commonWebView, uri);
        }
        if ("file".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (callback != null && callback.handleUriFallback(commonWebView, uri)) {
            return true;
        }
        // other apps' schemes (market://, tel:, intent://...) open the app that handles them
        try {
            Intent intent = "intent".equalsIgnoreCase(scheme)
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, uri);
            if (callback != null) {
                // Starting the intent is left to the listener; without a listener nothing is
                // opened.
                callback.handleIntent(view.getContext(), intent, url);
            }
        } catch (Exception e) {
            WebUtils.logError("CommonWebViewClient", e.toString(), e);
        }
        return true;
    }

    /**
     * The preview links that getPreviewImage (?local_image_path=) and getPreviewVideo
     * (/local_media?video=) hand the page are answered with the local file's bytes, for an image
     * or video file only.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // getQueryParameter throws for opaque URIs such as mailto:, hence the isHierarchical
        // check.
        String path = uri.isHierarchical() ? uri.getQueryParameter("local_image_path") : null;
        // For example, /local_media?video=/x/a.mp4 gives the path /x/a.mp4, and an image parameter
        // wins when both parameters are present.
        if (path == null && "/local_media".equals(uri.getPath())) {
            path = uri.getQueryParameter("video");
        }
        String mimeType = path == null ? null : CoroutineLauncher.getMimeType(new File(path));
        // Only image and video types are served. Any other file, or a path with no known type,
        // goes to the default handling.
        if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            try {
                // The open stream is handed to the WebView to read. A missing file throws
                // FileNotFoundException, which is logged and falls through to the default.
                return new WebResourceResponse(mimeType, null,
                        new FileInputStream(path));
            } catch (IOException e) {
                WebUtils.logError("CommonWebViewClient", e.toString(), e);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new page starts out as not redirecting.
        isRedirecting = false;
        WebViewCallback callback = getBridgeCallback();
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        handlePageFinished(view, url, false);
    }

    /**
     * Asks the page whether the MTJs bridge is missing; PageFinishedInjector injects it, tells
     * the host and runs the next queued script.
     */
    public void handlePageFinished(WebView view, String url, boolean fromError) {
        WebUtils.logInfo("CommonWebViewClient", "onPageFinished: " + url);
        if (webView != null) {
            // The check's result goes to PageFinishedInjector, which is given this client, the
            // view and the URL.
            webView.executeJavascript("typeof window.MTJs === 'undefined'", true,
                    new PageFinishedInjector(this, view, url));
        }
    }

    /** Runs a queued script; a later finished page runs the next one. */
    public void evaluatePending(WebView view, String js, boolean fromQueue) {
        pendingJs = js;
        // Evaluated with no result callback.
        view.evaluateJavascript(js, null);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WebViewCallback callback = getBridgeCallback();
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame errors reach the host, through the older overload; failing subresources
        // are dropped.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (webView != null && webView.webChromeClient != null) {
            webView.webChromeClient.onRenderCrash(detail.didCrash());
        }
        // Returning true tells the WebView the app has handled the renderer's loss, so the app
        // process is not killed; the chrome client is told whether it crashed.
        return true;
    }
}
