/*
 * Handles download requests raised by a web view. An APK is dropped unless the view allows APK
 * downloads; any other request goes first to the view's listener, which can claim it by returning
 * true. Unclaimed requests start at once, except when the host is a FragmentActivity lacking
 * storage write permission: then the view's command handler asks for that permission, and a
 * DownloadCallback carrying the same URL, disposition and MIME type starts the download when the
 * request returns.
 */
package app.web.bridge;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;

import java.util.Collections;

import app.webview.callback.WebViewCallback;
import app.webview.callback.WebViewHandler;
import app.download2.DownloadHelper;
import app.webh5.module.WebUtils;
import app.webview.permission.PermissionBean;
import androidx.fragment.app.FragmentActivity;

public final class DownloadStartListener implements DownloadListener {
    public DownloadStartListener(CommonWebView webView) {
        this.webView = webView;
    }

    public final CommonWebView webView;

    @Override
    public final void onDownloadStart(String url,
                                      String userAgent,
                                      String contentDisposition,
                                      String mimetype,
                                      long contentLength) {
        CommonWebView webView = this.webView;
        // Proceeds for non-APK files, or for any file when the view permits APKs; the else branch
        // only logs.
        if (webView.isCanDownloadApk || !WebUtils.isApkFile(url,
                contentDisposition,
                mimetype)) {
            WebViewCallback listener = webView.commonWebViewListener;
            if (listener == null || !listener.onDownloadStart(url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength)) {
                Activity activity = webView.getActivity();
                // A host that is not a FragmentActivity skips the permission request and downloads
                // directly.
                if (activity instanceof FragmentActivity && !WebUtils.isPermissionGranted(activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    WebViewHandler delegate = webView.mtCommandScriptListener;
                    // With no command handler set, the request goes no further and nothing is
                    // downloaded.
                    if (delegate != null) {
                        delegate.requestPermissions((FragmentActivity) activity,
                                Collections.singletonList(new PermissionBean("android.permission.WRITE_EXTERNAL_STORAGE",
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        activity.getString(R.string.web_view_storage_permission_desc,
                                                WebUtils.getAppLabel(activity)))),
                                new DownloadCallback(this.webView,
                                        url,
                                        contentDisposition,
                                        mimetype));
                    }
                } else {
                    DownloadHelper.startDownload(url,
                            contentDisposition,
                            mimetype,
                            webView.downloadApkListener);
                }
            }
        } else {
            WebUtils.logDebug("CommonWebView",
                    "current can not download apk file!");
        }
    }
}
