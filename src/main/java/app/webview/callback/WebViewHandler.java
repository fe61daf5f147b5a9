/*
 * Declares the operations a web view layer hands off to its host: script injection, request
 * headers, GET and form POST requests, opening URLs, sharing, downloads and uploads, permission
 * requests, image picking, toast, dialog and loading display, page chrome settings and lifecycle
 * events. Every member except onUncompressStateChanged is abstract, so an implementation must
 * supply all of them, while that one has an empty default. The nested callback interfaces declare
 * no methods and serve only as parameter types.
 */
package app.webview.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment.PermissionCallback;
import app.webview.script.FlagHolder;
import app.webview.script.RequestConfig;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface WebViewHandler {
    void injectScript(WebView webView, String script);

    Map<String, String> getHeaders2();

    void showShare(Context context, boolean hasPermission, String shareInfoUrl, String sharePlatformUrl, FlagHolder flag);

    void refresh();

    void openUrl(Context context, String url, HashMap<String, String> injectedHeaders);

    void finishActivity(Activity context);

    /**
     * Returns the result synchronously as a String, taking extra headers and a RequestConfig, the
     * same shape postForm uses for form submissions.
     */
    String getResponse(Context context, String url, HashMap<String, String> injectedHeaders, RequestConfig requestConfig);

    void uploadFile(Context context, String title, String imagePath, int shareType, OpenCallback callback);

    void dismissAll();

    boolean isAppInstalled(Context context, String packageName);

    boolean canOpen(Context context, String url);

    boolean isSupported();

    Object getSession();

    void requestPermission(Context context, String imageUrl, String tag, ActionCallback actionCallback);

    /**
     * Unlike requestPermission, this needs a FragmentActivity and a whole list of PermissionBean,
     * and reports back through PermissionCallback.
     */
    void requestPermissions(androidx.fragment.app.FragmentActivity activity, List<PermissionBean> permissions, PermissionCallback callback);

    void downloadFile(Context context, String imageUrl, String title, String content, String link, OpenCallback openCallback);

    /**
     * The listener is a Kotlin Function2, so a Java implementation must return Unit.INSTANCE from
     * it; chooseMultipleImages follows the same pattern with a List of Uri.
     */
    void chooseImage(androidx.fragment.app.FragmentActivity context, CommonWebView view, ChooseImageParams chooseImageParams, Function2<Intent, Uri, Unit> imagePathListener);

    void chooseMultipleImages(androidx.fragment.app.FragmentActivity context, CommonWebView view, ChooseImageParams chooseImageParams, Function2<Intent, List<Uri>, Unit> imagesPathListener);

    /**
     * showToast, showDialog and handleLoading each return a boolean to the caller, and each
     * implementation decides what true means.
     */
    boolean showToast(ToastProtocol.ToastData data);

    boolean showDialog(DialogProtocol.DialogData data, DialogCallback dialogCallback);

    boolean handleLoading(LoadingProtocol.LoadingData data);

    String postForm(Context context, String url, HashMap<String, String> postParams, HashMap<String, String> headers, RequestConfig requestConfig);

    void setProgress(int progress);

    void setRefreshEnabled(boolean enabled);

    void setBounces(Context context, boolean enabled);

    void setFullscreen(Context context, boolean enabled);

    void release3();

    void onResume();

    void onPageLoaded(Context context, WebView webView, String url);

    boolean handleIntent(Context context, Intent intent);

    /** A module zip starts (true) or ends (false) unzipping; hosts that show it override this. */
    default void onUncompressStateChanged(Context context, boolean unzipping) {
    }

    /**
     * OpenCallback, ActionCallback and DialogCallback have no methods, so code holding one can
     * only pass it along or cast it.
     */
    interface OpenCallback {}

    interface ActionCallback {}

    interface DialogCallback {}
}
