/*
 * Stores a web view and the hit-test result of a pressed image, and after a permission request
 * saves that image through the view.
 */
package app.web.bridge;

import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

import java.util.List;

import app.webview.permission.PermissionRequestFragment.PermissionCallback;

public final class HitResultCallback implements PermissionCallback {
    public HitResultCallback(CommonWebView webView, WebView.HitTestResult hitResult) {
        this.webView = webView;
        this.hitResult = hitResult;
    }

    public final CommonWebView webView;
    public final WebView.HitTestResult hitResult;

    /**
     * The save runs whatever the permission results are, since both arguments are ignored.
     */
    @Override
    public final void onResult(List allGranted,
                               int[] results) {
        webView.downloadImageFromHitTest(hitResult);
    }
}
