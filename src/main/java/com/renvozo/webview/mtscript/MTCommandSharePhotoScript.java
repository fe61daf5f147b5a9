/*
 * Handles a page's request to share or save an image. execute first requires a FragmentActivity
 * host and write-storage permission, asking for the permission through the web view's command
 * listener when it is missing, and handleShareRequest then branches on the request type. For type
 * 2 the image comes back from the page: the script stores itself in the static pendingScript and
 * calls window.postImageData, and saveShareImage later receives the data and starts an encode
 * task. For TYPE_HTTP the URL is optionally downloaded to the album and then handed to a
 * SharePhotoTask on the main thread.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.utils.UnProguard;

import java.util.Collections;

import app.support.context.AppContext2;
import app.webview.CoroutineLauncher;
import app.webview.callback.WebViewHandler;
import app.webview.permission.PermissionBean;
import app.webview.script.BaseScript2;
import app.webview.script.SharePhotoCallback;
import app.webview.script.SharePhotoEncodeTask;
import app.webview.script.SharePhotoTask;
import app.webh5.module.WebUtils;
import androidx.fragment.app.FragmentActivity;

/**
 * MT 分享图片脚本
 */
public class MTCommandSharePhotoScript extends BaseScript2 {
    public static final String MT_SCRIPT = "sharePhoto";
    public static final String NAME = "MTJs:saveShareImage";
    public static final int TYPE_HTTP = 0x01;
    public static final int TYPE_FILE = 0x03;
    public static final int TYPE_CONTENT = 0x04;
    public static final Object lock = new Object();
    /**
     * Static, so only one type-2 request can wait at a time; a newer request replaces the older
     * one, and release or an empty saveShareImage call clears it.
     */
    public static MTCommandSharePhotoScript pendingScript;
    /**
     * Static and overwritten by every handleShareRequest call, so it reflects the latest request
     * rather than any one instance.
     */
    public static boolean saveToAlbum;
    public String shareTitle;
    public boolean awaitingImageData = false;

    public MTCommandSharePhotoScript() {
        super(null, null, null);
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    public static void release() {
        pendingScript = null;
    }

    /**
     * An empty or null payload starts no task and just drops the waiting script; otherwise the
     * data goes to a SharePhotoEncodeTask started through the coroutine launcher.
     */
    public static void saveShareImage(String imageData) {
        if (!TextUtils.isEmpty(imageData)) {
            CoroutineLauncher.launch(new SharePhotoEncodeTask(imageData));
        } else {
            pendingScript = null;
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard obj) {
                Model model = (Model) obj;

                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                // The permission flow and share UI need a FragmentActivity, so any other host
                // activity ends the request with no reply.
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }

                if (!WebUtils.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String title = activity.getString(R.string.web_view_storage_permission_title);
                    String des = activity.getString(R.string.web_view_storage_permission_desc, WebUtils.getAppLabel(activity));
                    PermissionBean bean = new PermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, title, des);

                    // SharePhotoCallback is given this script and the parsed model, so both are at
                    // hand when the permission result comes back.
                    webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity,
                            Collections.singletonList(bean),
                            new SharePhotoCallback(MTCommandSharePhotoScript.this, model));
                } else {
                    handleShareRequest(model);
                }

            }
        });
        return true;
    }

    public void handleShareRequest(Model model) {
        shareTitle = model.title;
        saveToAlbum = model.saveAlbum;
        // Cleared on each request so that a flag left by an earlier type-2 request does not carry
        // over.
        awaitingImageData = false;

        String image = model.image;
        int type = model.type;
        // Only type 2 and TYPE_HTTP take a branch; any other value, such as TYPE_FILE or
        // TYPE_CONTENT, ends the request after the fields above are stored.
        if (type == 2) {
            WebViewHandler handler = commandListener;
            if (handler != null) {
                // Set only when a command listener exists, while pendingScript below is set either
                // way.
                awaitingImageData = true;
                handler.setBounces(getActivity(), true);
            }
            pendingScript = this;
            doJsPostMessage("javascript:window.postImageData()");
        } else if (type == TYPE_HTTP) {
            // Saving to the album is a separate download whose result callback ignores the
            // outcome; the image is dispatched for sharing whether or not it is saved.
            if (saveToAlbum) {
                MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(
                        AppContext2.AppContext2,
                        image,
                        true,
                        (code, message, path) -> kotlin.Unit.INSTANCE);
            }

            dispatchImage(image, type);
        }
    }

    public final void dispatchImage(String imageUrl, int type) {
        runOnMainThread(new SharePhotoTask(this, imageUrl, type));
    }

    public static class Model implements UnProguard {
        public String title;

        public int type;

        public String image;

        public boolean saveAlbum;
    }
}
