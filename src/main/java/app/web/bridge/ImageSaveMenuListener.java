/*
 * Handles the save-image menu item for a pressed image in a web view. With storage write
 * permission already granted it saves the image at once; otherwise, if the host is a
 * FragmentActivity, it asks the view's command handler to request that permission with a title and
 * an explanation naming the app, and a HitResultCallback performs the save when the request
 * returns.
 */
package app.web.bridge;

import android.app.Activity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;

import java.util.Collections;
import java.util.List;

import app.webview.callback.WebViewHandler;
import app.webh5.module.WebUtils;
import app.webview.permission.PermissionBean;
import androidx.fragment.app.FragmentActivity;

public final class ImageSaveMenuListener implements MenuItem.OnMenuItemClickListener {
    public ImageSaveMenuListener(CommonWebView webView,
                          WebView.HitTestResult hitResult) {
        this.webView = webView;
        this.hitResult = hitResult;
    }

    public final CommonWebView webView;
    public final WebView.HitTestResult hitResult;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CommonWebView webView = this.webView;
        WebView.HitTestResult hitResult = this.hitResult;
        if (WebUtils.isPermissionGranted(webView.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            webView.downloadImageFromHitTest(hitResult);
        } else {
            Activity activity = webView.getActivity();
            // Outside a FragmentActivity no permission request is made, so the click saves
            // nothing.
            if (activity instanceof FragmentActivity) {
                WebViewHandler handler = webView.mtCommandScriptListener;
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                List<PermissionBean> permissions = Collections.singletonList(new PermissionBean("android.permission.WRITE_EXTERNAL_STORAGE",
                        activity.getString(R.string.web_view_storage_permission_title),
                        activity.getString(R.string.web_view_storage_permission_desc,
                                WebUtils.getAppLabel(activity))));
                handler.requestPermissions(fragmentActivity,
                        permissions,
                        new HitResultCallback(webView,
                                hitResult));
            }

        }
        // The click is always reported as handled, whether the image was saved, a request was made
        // or nothing happened.
        return true;
    }
}
