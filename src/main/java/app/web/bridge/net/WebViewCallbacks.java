/*
 * Answers the web view's handler callbacks for a container. Most methods pass themselves and their
 * arguments to static helpers in ProtocolStubs; several others only show a toast with fixed text,
 * log, return false or do nothing. The two network methods, postForm and getResponse, turn header
 * and form maps into Apache headers and request parameters, send them through the shared KeyValue
 * store, and return whatever the callback has written into a one-element array by the time the
 * store call returns.
 */
package app.web.bridge.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.albedor.ToastUtils;
import app.sdk.http.KeyValue;
import app.sdk.http.KeyValueStore;
import app.sdk.http.ResponseCallback;
import app.sdk.http.ResultCallback;
import app.webview.callback.ProtocolStubs;
import app.webview.callback.WebViewHandler;
import app.webview.permission.PermissionRequestFragment;
import app.webview.script.FlagHolder;
import app.webview.script.RequestConfig;
import app.webview.script.SharePhotoListener;

import com.renvozo.asynchttp.RequestParams;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class WebViewCallbacks implements WebViewHandler {

    @Override
    public boolean handleLoading(final LoadingProtocol.LoadingData loadingData) {
        return ProtocolStubs.showLoading(this, loadingData);
    }

    @Override
    public boolean isSupported() {
        // Answers with whether the loading indicator is showing.
        return ProtocolStubs.isLoadingShowing(this);
    }

    @Override
    public boolean showDialog(final DialogProtocol.DialogData dialogData, final DialogCallback callback) {
        return ProtocolStubs.showDialog(this, dialogData, callback);
    }

    /**
     * Does nothing: the action callback is never invoked, so a caller waiting on it gets no
     * answer.
     */
    @Override
    public void requestPermission(final Context context, final String permission, final String permissionDeniedWarning, final ActionCallback actionCallback) {
    }

    @Override
    public boolean showToast(final ToastProtocol.ToastData toastData) {
        return ProtocolStubs.showToast(this, toastData);
    }

    @Override
    public void setProgress(final int progress) {
        ProtocolStubs.setProgress(this, progress);
    }

    @Override
    public void setRefreshEnabled(final boolean refreshEnabled) {
        ProtocolStubs.setRefreshEnabled(this, refreshEnabled);
    }

    @Override
    public boolean handleIntent(final Context context, final Intent intent) {
        return ProtocolStubs.handleIntent(this, context, intent);
    }

    @Override
    public void setBounces(final Context context, final boolean bounces) {
        // Only shows a toast that includes the flag value; the web view itself is not changed.
        ToastUtils.showToast("onWebViewLoadingStateChanged " + bounces);
    }

    @Override
    public boolean isAppInstalled(final Context context, final String uri) {
        // Always false, whatever the uri.
        return false;
    }

    @Override
    public void openUrl(final Context context, final String uri, final HashMap<String, String> extraData) {
        // Shows a fixed toast; the uri and extra data are not opened or read.
        ToastUtils.showToast("onWebViewLogEvent");
    }

    /**
     * Empty: nothing is downloaded and the callback is never called.
     */
    @Override
    public void downloadFile(final Context context, final String imageUrl, final String title, final String content, final String link, final OpenCallback callback) {
    }

    @Override
    public void requestPermissions(final FragmentActivity activity, final List permissions, final PermissionRequestFragment.PermissionCallback permissionCallback) {
        ProtocolStubs.requestPermissions(this, activity, permissions, permissionCallback);
    }

    @Override
    public Map getHeaders2() {
        return ProtocolStubs.getExtraMap(this);
    }

    @Override
    public void uploadFile(final Context context, final String title, final String imagePath, final int shareType, final OpenCallback openCallback) {
        // openCallback must be a SharePhotoListener: any other type throws ClassCastException and
        // null throws NullPointerException, both after the toast.
        ToastUtils.showToast("onWebViewSharePhoto:" + title);
        ((SharePhotoListener) openCallback).postType("test");
    }

    @Override
    public void refresh() {
        ProtocolStubs.refresh(this);
    }

    @Override
    public void onResume() {
        ProtocolStubs.onResume(this);
    }

    @Override
    public boolean canOpen(final Context context, final String uri) {
        // Logs the uri under the tag llll and always reports that it cannot be opened.
        Log.i("llll", "onOpenAlbum===" + uri);
        return false;
    }

    @Override
    public Object getSession() {
        return ProtocolStubs.getExtraObject(this);
    }

    /**
     * Empty: full-screen requests have no effect here.
     */
    @Override
    public void setFullscreen(final Context context, final boolean isFullScreen) {
    }

    @Override
    public void onPageLoaded(final Context context, final WebView webView, final String url) {
        // Shows a fixed toast on every page load; the url and web view are not used.
        ToastUtils.showToast("onRequestProxyShowError");
    }

    @Override
    public String postForm(final Context context, final String uri, final HashMap<String, String> form, final HashMap<String, String> header, final RequestConfig config) {
        Header[] headerlist;
        // A null or empty header map gives a null header array; otherwise, for example, two
        // entries become a two-element BasicHeader array in the map's iteration order.
        if (header != null && header.size() > 0) {
            headerlist = new Header[header.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : header.entrySet()) {
                headerlist[i] = new BasicHeader(entry.getKey(), entry.getValue());
                i++;
            }
        } else {
            headerlist = null;
        }

        RequestParams params = new RequestParams();
        // A null or empty form leaves the parameters empty; each entry is added as a string key
        // and value.
        if (form != null && form.size() > 0) {
            for (Object o : form.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                params.put((String) entry.getKey(), (String) entry.getValue());
            }
        }

        KeyValueStore store = KeyValue.getStore();
        // Throws NullPointerException when no store is registered, before any request is sent.
        Objects.requireNonNull(store);
        // The callback receives this array to fill; result[0] is returned as it stands when post
        // returns, so it is null unless the callback has written it by then.
        final String[] result = new String[1];
        store.post(null, uri, headerlist, params, null,
                new ResultCallback(store, result));
        return result[0];
    }

    @Override
    public void injectScript(final WebView webView, final String scripts) {
        ProtocolStubs.injectScript(this, webView, scripts);
    }

    @Override
    public void release3() {
        ProtocolStubs.release3(this);
    }

    @Override
    public void dismissAll() {
        ProtocolStubs.hideDialog(this);
    }

    @Override
    public void finishActivity(final Activity activity) {
        // Closing the activity is left to ProtocolStubs.finishActivity.
        ProtocolStubs.finishActivity(this, activity);
    }

    @Override
    public void showShare(final Context context, final boolean shareAll, final String sharePlatforms, final String shareContent, final FlagHolder flagHolder) {
        // Only shows a fixed toast; none of the share arguments are used.
        ToastUtils.showToast("onOpenWebViewActivity");
    }

    @Override
    public void chooseImage(FragmentActivity activity, CommonWebView webView, ChooseImageParams chooseImageParams, Function2 handler) {
        ProtocolStubs.chooseImage(this, activity, webView, chooseImageParams, handler);
    }

    @Override
    public void chooseMultipleImages(FragmentActivity activity, CommonWebView webView, ChooseImageParams chooseImageParams, Function2 handler) {
        ProtocolStubs.chooseMultiImages(this, activity, webView, chooseImageParams, handler);
    }

    @Override
    public String getResponse(final Context context, final String uri, final HashMap<String, String> headers, final RequestConfig config) {
        Header[] headerlist;
        // Same header conversion as postForm: a null or empty map means no headers.
        if (headers != null && headers.size() > 0) {
            headerlist = new Header[headers.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerlist[i] = new BasicHeader(entry.getKey(), entry.getValue());
                i++;
            }
        } else {
            headerlist = null;
        }

        KeyValueStore store = KeyValue.getStore();
        Objects.requireNonNull(store);
        // Same one-element array hand-off as postForm, here for a GET with no parameters.
        final String[] result = new String[1];
        store.get(null, uri, headerlist, null,
                new ResponseCallback(store, result));
        return result[0];
    }
}
