/*
 * Saves an image from a URL that the page gives. When there is a web view and a FragmentActivity,
 * the download starts at once if write storage permission is held. It uses the application context
 * and a JsPostCallback built on this script. Otherwise the web view's script listener is asked for
 * that permission, with a title and description, and a DownloadImageAction holding the model. When
 * the web view is null or the activity is another type, nothing happens and no reply is posted.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.utils.UnProguard;

import androidx.fragment.app.FragmentActivity;

import app.webh5.module.WebUtils;
import app.webview.permission.PermissionBean;
import app.webview.script.BaseScript2;
import app.webview.script.DownloadImageAction;
import app.webview.script.JsPostCallback;

import app.support.context.AppContext2;

public class MTCommandDownloadImageScript extends BaseScript2 {

    public MTCommandDownloadImageScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                Model _model = (Model)model;
                CommonWebView commonWebView = getWebView();
                Activity activity = getActivity();
                if (commonWebView != null && activity instanceof FragmentActivity) {
                    if (WebUtils.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(AppContext2.application, _model.url, _model.showToast, new JsPostCallback(MTCommandDownloadImageScript.this));
                    } else {
                        // The description string takes the app label as its format argument.
                        // DownloadImageAction receives this script and the same model the direct
                        // path would have used.
                        commonWebView.getMTCommandScriptListener().requestPermissions(
                                (FragmentActivity) activity,
                                java.util.Collections.singletonList(new PermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        activity.getString(R.string.web_view_storage_permission_desc, WebUtils.getAppLabel(activity)))),
                                new DownloadImageAction(MTCommandDownloadImageScript.this, _model));
                    }
                }
            }
        });
        return true;
    }

    public static class Model implements UnProguard{
        @SerializedName("url")
        public String url;
        @SerializedName("showToast")
        public boolean showToast = true;
    }
}
