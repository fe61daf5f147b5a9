/*
 * Holds the details of one pending web-view download and, once a permission request completes,
 * starts that download through the download helper using the view's own APK download listener.
 */
package app.web.bridge;

import com.renvozo.webview.core.CommonWebView;

import java.util.List;

import app.download2.DownloadHelper;
import app.webview.permission.PermissionRequestFragment.PermissionCallback;

public final class DownloadCallback implements PermissionCallback {
    public DownloadCallback(CommonWebView webView,
                     String url,
                     String contentDisposition,
                     String mimetype) {
        this.webView = webView;
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
    }

    public final CommonWebView webView;
    public final String url;
    public final String contentDisposition;
    public final String mimetype;

    /**
     * Both arguments are ignored, so the download starts whatever the permission outcome was.
     */
    @Override
    public final void onResult(List allGranted,
                               int[] results) {
        DownloadHelper.startDownload(this.url,
                this.contentDisposition,
                this.mimetype,
                this.webView.downloadApkListener);
    }
}
