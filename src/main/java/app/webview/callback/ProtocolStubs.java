/*
 * Gives static default bodies for WebViewHandler operations; each method takes the handler as its
 * first argument and never reads it. Most are no-ops or return false or null. requestPermissions
 * shows a PermissionRequestFragment, finishActivity finishes the given activity, and image
 * choosing goes through DefaultProtocolHandlers.mediaHandler.
 */
package app.webview.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.List;
import java.util.Map;

import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Default implementations of the {@link WebViewHandler} methods.
 */
public final class ProtocolStubs {

    public static void onResume(WebViewHandler webViewHandler) {
    }

    public static void release3(WebViewHandler webViewHandler) {
    }

    public static void refresh(WebViewHandler webViewHandler) {
    }

    /**
     * False is returned for every intent, and the context and intent are not read.
     */
    public static boolean handleIntent(WebViewHandler webViewHandler, Context context, Intent intent) {
        return false;
    }

    public static void injectScript(WebViewHandler webViewHandler,
                                     WebView webView, String script) {
    }

    public static void onPageLoaded(WebViewHandler webViewHandler, Context context,
                                   WebView webView, String url) {
    }

    public static void setProgress(WebViewHandler webViewHandler, int progress) {
    }

    /**
     * When the activity is already finishing, no fragment is shown and the permission callback is
     * never called.
     */
    public static void requestPermissions(WebViewHandler webViewHandler,
                                          FragmentActivity fragmentActivity,
                                          List<PermissionBean> list,
                                          PermissionRequestFragment.PermissionCallback permissionCallback) {
        if (!fragmentActivity.isFinishing()) {
            // The fragment gets the list and callback, and later calls the callback's onResult
            // with the grant results.
            new PermissionRequestFragment(list, permissionCallback).show(fragmentActivity.getSupportFragmentManager(),
                    "RequestPermissionDialogFragment");
        }
    }

    /**
     * Loading, dialog and toast defaults all return false and show no UI.
     */
    public static boolean showLoading(WebViewHandler webViewHandler,
                                      LoadingProtocol.LoadingData loadingData) {
        return false;
    }

    public static boolean showDialog(WebViewHandler webViewHandler,
                                     DialogProtocol.DialogData dialogData,
                                     WebViewHandler.DialogCallback dialogCallback) {
        return false;
    }

    public static void hideDialog(WebViewHandler webViewHandler) {
    }

    /**
     * Finishes the activity that is passed in, not one held by the handler.
     */
    public static void finishActivity(WebViewHandler webViewHandler, Activity activity) {
        activity.finish();
    }

    public static boolean showToast(WebViewHandler webViewHandler,
                                    ToastProtocol.ToastData toastData) {
        return false;
    }

    public static boolean isLoadingShowing(WebViewHandler webViewHandler) {
        return false;
    }

    public static void setRefreshEnabled(WebViewHandler webViewHandler, boolean enabled) {
    }

    public static void chooseImage(WebViewHandler webViewHandler,
                                   FragmentActivity fragmentActivity,
                                   CommonWebView mTCommonWebView,
                                   ChooseImageParams chooseImageParams,
                                   Function2<? super Intent, ? super Uri, Unit> function2) {
        // Reads the static field on each call, so a provider assigned to mediaHandler later is the
        // one used.
        DefaultProtocolHandlers.mediaHandler.chooseImage(fragmentActivity,
                mTCommonWebView, chooseImageParams, function2);
    }

    public static void chooseMultiImages(WebViewHandler webViewHandler,
                                         FragmentActivity fragmentActivity,
                                         CommonWebView mTCommonWebView,
                                         ChooseImageParams chooseImageParams,
                                         Function2<? super Intent, ? super List<Uri>, Unit> function2) {
        // Multi-image choosing maps to the provider's chooseImages.
        DefaultProtocolHandlers.mediaHandler.chooseImages(fragmentActivity,
                mTCommonWebView, chooseImageParams, function2);
    }

    /**
     * Both extra getters return null; callers must handle null.
     */
    public static Map getExtraMap(WebViewHandler webViewHandler) {
        return null;
    }

    public static Object getExtraObject(WebViewHandler webViewHandler) {
        return null;
    }
}
