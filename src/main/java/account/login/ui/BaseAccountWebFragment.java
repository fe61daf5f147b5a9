/*
 * Hosts an account web page in a CommonWebView and links it to native features.
 * WebProtocolListener receives the page's protocol calls through a weak reference to the fragment
 * and sends them to camera capture, image picking, permission dialogs, file download and blocking
 * HTTP requests through doHttpRequest. webViewListener follows page loads, turns screenshot
 * blocking and keyboard mode on or off by URL, and passes custom-scheme URLs to the subclass's
 * getProtocolScheme and shouldHandleUrl. Camera and picker results return as activity results
 * under fixed request codes, and permission answers arrive in onRequestPermissionsResult.
 */
package account.login.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.secret.SigEntity;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import account.session.AccountSession;
import app.account.request.RequestHelper;
import app.webh5.module.WebFileUtils;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.callback.WebViewCallback;
import app.webview.callback.WebViewDefaults;
import app.webview.callback.ProtocolStubs;
import app.webview.callback.WebViewHandler;
import app.webview.permission.PermissionRequestFragment.PermissionCallback;
import app.webview.script.FlagHolder;
import app.webview.script.RequestConfig;
import account.internal.DeviceInfo;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;
import kotlin.jvm.functions.Function2;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * webview的基类
 */
public abstract class BaseAccountWebFragment extends AccountBaseFragment {

    /**
     * Owned by this fragment: onDestroy detaches its listeners, removes it from its parent and
     * destroys it, so it must not be used after that.
     */
    public CommonWebView webView;
    /**
     * Launch options read from the arguments in onCreate, or a default built from the session's
     * client id when none were passed.
     */
    public AccountSdkExtra accountExtra;
    /**
     * Created in onCreate and set to null in onDestroy, so it exists only between those two
     * callbacks.
     */
    public WebProtocolListener protocolListener;
    /**
     * Absolute path the camera is asked to write to, set by openCamera just before the capture
     * intent is sent.
     */
    public String captureImagePath = null;
    /**
     * One-shot flag that onPageFinished reads: when set, the next finished page clears the back
     * history and resets the flag.
     */
    public boolean clearHistoryPending = false;
    public boolean isPaused = false;
    public HashMap<String, String> extraHeaders;

    /**
     * getArguments() is dereferenced without a check, so the fragment must be created with an
     * arguments bundle, even an empty one.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arg = getArguments();
        accountExtra = arg.getParcelable(AccountSdkExtra.class.getSimpleName());
        if (accountExtra == null) {
            accountExtra = new AccountSdkExtra(AccountSession.getClientId());
        }
        this.protocolListener = new WebProtocolListener(this);
    }

    /**
     * Holds the fragment only weakly, so a pending web callback does not keep a destroyed fragment
     * alive; callbacks that need it return early once it is gone or detached from its activity.
     */
    public static class WebProtocolListener implements WebViewHandler {

        public WeakReference<BaseAccountWebFragment> fragmentRef;

        public WebProtocolListener(BaseAccountWebFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Opens the link in a new AccountSdkWebViewActivity with a title bar for SSO shares and
         * without one otherwise. The context is cast to Activity, so any other context throws
         * ClassCastException.
         */
        @Override
        public void showShare(Context context, boolean isSSOShare, String shareLink, String filePath, FlagHolder flags) {
            AccountSdkExtra accountExtra = new AccountSdkExtra(AccountSession.getClientId());
            if (isSSOShare) {
                String urlPrefix = null;
                if (TextUtils.isEmpty(urlPrefix)) {
                    shareLink = "file://" + WebH5Utils.getModuleFilePath("MTAccountWebUI", shareLink);
                } else {
                    shareLink = urlPrefix + shareLink;
                }
                accountExtra.webUrl = shareLink;
                accountExtra.hasTitleBar = true;
                accountExtra.sourceTag = "MTAccountWebUI";
                accountExtra.showNavigation = true;
                accountExtra.sourceName = "webH5/MTAccountWebUI/v3.3.7.0.zip";
            } else {
                accountExtra.webUrl = shareLink;
                accountExtra.hasTitleBar = false;
            }
            accountExtra.showProgress = false;
            AccountSdkWebViewActivity.startWithExtra((Activity) context, accountExtra, -1);
        }

        @Override
        public void openUrl(Context context, String url, HashMap<String, String> headers) {

        }

        @Override
        public boolean showDialog(DialogProtocol.DialogData data, DialogCallback callback) {
            return ProtocolStubs.showDialog(this, data, callback);
        }

        @Override
        public void uploadFile(Context context, String url, String path, int maxSize, OpenCallback callback) {

        }

        @Override
        public void downloadFile(Context context, String filePath, String url, String gid, String tid, OpenCallback callback) {

        }

        @Override
        public void chooseImage(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2 callback) {
            ProtocolStubs.chooseImage(this, activity, webView, params, callback);
        }

        @Override
        public void chooseMultipleImages(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2 callback) {
            ProtocolStubs.chooseMultiImages(this, activity, webView, params, callback);
        }

        /**
         * Despite its name, this downloads a file: packages is used as the target file path and
         * apiName as the URL. Missing parent directories are created first, then the request is
         * queued asynchronously on the shared HttpClient, and ModuleDownloadCallback receives the
         * target file and the caller's callback.
         */
        @Override
        public void requestPermission(Context context, String apiName, String packages, ActionCallback collback) {
            RequestBuilder requestBuilder = new RequestBuilder();
            File file = new File(packages);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                parentFile.mkdirs();
            }
            AccountSdkLog.logDebug(apiName);
            AccountSdkLog.logDebug(packages);
            requestBuilder.setBaseUrl(apiName);
            HttpClient httpClient = RequestHelper.getInstance();
            ModuleDownloadCallback callback = new ModuleDownloadCallback(packages, collback, file, apiName);
            httpClient.attachRequest(requestBuilder, callback);
            httpClient.enqueue(requestBuilder, callback, httpClient.okHttpClient);
        }

        /**
         * Despite its name, this starts camera capture. A JSON payload with a non-empty "type"
         * opens AccountSdkCameraActivity directly. An empty payload, one that fails to parse, or
         * one with no type shows a dialog asking for camera and storage permission, and
         * PermissionCameraCallback then takes over. It returns true on every path, including when
         * the fragment or activity is gone.
         */
        @Override
        public boolean isAppInstalled(Context context, String data) {
            WeakReference<BaseAccountWebFragment> weakReference = fragmentRef;
            if (weakReference == null) {
                return true;
            }
            BaseAccountWebFragment fragment = weakReference.get();
            if (fragment == null) {
                return true;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return true;
            }
            boolean shouldOpenCamera = false;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    String type = json.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        shouldOpenCamera = true;
                        // 65535 is the largest char value and matches no case below, so an unknown
                        // type starts nothing. Because shouldOpenCamera is already true, it shows
                        // no permission dialog either.
                        char c = 65535;
                        switch (type) {
                            case "face":
                                c = 5;
                                break;
                            case "idcard-handheld":
                                c = 2;
                                break;
                            case "idcard-front":
                                c = 0;
                                break;
                            case "passport":
                                c = 4;
                                break;
                            case "passport-handheld":
                                c = 3;
                                break;
                            case "idcard-back":
                                c = 1;
                                break;
                            default:
                                break;
                        }
                        // Each type maps to a camera mode, always sent with request code 368. Both
                        // handheld types share mode 4: for example "passport-handheld" sets c to
                        // 3, which falls through to case 2's start(activity, 4, 368).
                        switch (c) {
                            case 0:
                                AccountSdkCameraActivity.start(activity, 1, 368);
                                break;
                            case 1:
                                AccountSdkCameraActivity.start(activity, 2, 368);
                                break;
                            case 2:
                            case 3:
                                AccountSdkCameraActivity.start(activity, 4, 368);
                                break;
                            case 4:
                                AccountSdkCameraActivity.start(activity, 3, 368);
                                break;
                            case 5:
                                AccountSdkCameraActivity.start(activity, 5, 368);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }
            if (!shouldOpenCamera) {
                ArrayList<AccountPermissionBean> permissions = new ArrayList<>();
                permissions.add(new AccountPermissionBean(Manifest.permission.CAMERA, fragment.getString(R.string.account_camera_permission_title), fragment.getString(R.string.account_camera_permission_desc, DeviceInfo.getAppLabel(activity)),true));
                permissions.add(new AccountPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, fragment.getString(R.string.account_storage_permission_title), fragment.getString(R.string.account_storage_permission_desc, DeviceInfo.getAppLabel(activity))));
                PermissionRequestDialog dialogFragment = new PermissionRequestDialog(permissions, new PermissionCameraCallback(fragment));
                dialogFragment.show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
            }
            return true;
        }

        /**
         * Starts picking a gallery image. When the session config does not ask for storage
         * permission, the picker opens at once. Otherwise a storage permission dialog is shown,
         * and PermissionAlbumCallback receives the activity and the raw payload so it can open the
         * same picker afterwards. It returns true on every path.
         */
        @Override
        public boolean canOpen(Context context, String data) {
            WeakReference<BaseAccountWebFragment> weakReference = fragmentRef;
            if (weakReference == null) {
                return true;
            }
            BaseAccountWebFragment fragment = weakReference.get();
            if (fragment == null) {
                return true;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return true;
            }
            if (!AccountSession.session.config.askStoragePermission) {
                fragment.openImageChooser(activity, data);
            } else {
                ArrayList<AccountPermissionBean> permissions = new ArrayList<>();
                permissions.add(new AccountPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, fragment.getString(R.string.account_storage_permission_title), fragment.getString(R.string.account_storage_permission_desc, DeviceInfo.getAppLabel(activity))));
                PermissionRequestDialog dialogFragment = new PermissionRequestDialog(permissions, new PermissionAlbumCallback(fragment, activity, data));
                dialogFragment.show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
            }
            return true;
        }

        @Override
        public void injectScript(WebView view, String s) {
            ProtocolStubs.injectScript(this, view, s);
        }

        @Override
        public Object getSession() {
            return ProtocolStubs.getExtraObject(this);
        }

        @Override
        public Map getHeaders2() {
            return ProtocolStubs.getExtraMap(this);
        }

        @Override
        public boolean showToast(ToastProtocol.ToastData data) {
            return ProtocolStubs.showToast(this, data);
        }

        @Override
        public boolean handleLoading(LoadingProtocol.LoadingData data) {
            return ProtocolStubs.showLoading(this, data);
        }

        @Override
        public void setFullscreen(Context activity, boolean fullscreen) {

        }

        @Override
        public void setRefreshEnabled(boolean enabled) {
            ProtocolStubs.setRefreshEnabled(this, enabled);
        }

        @Override
        public boolean handleIntent(Context activity, Intent intent) {
            return ProtocolStubs.handleIntent(this, activity, intent);
        }

        /**
         * Both HTTP protocols run synchronously on the calling thread through doHttpRequest:
         * postForm sends body as form fields, and getResponse sends no body and signs the URL
         * instead.
         */
        @Override
        public String postForm(Context activity, String url, HashMap<String, String> body, HashMap<String, String> headers, RequestConfig config) {
            return doHttpRequest(url, body, headers, config, false);
        }

        @Override
        public String getResponse(Context activity, String url, HashMap<String, String> headers, RequestConfig config) {
            return doHttpRequest(url, null, headers, config, true);
        }

        @Override
        public void setBounces(Context activity, boolean bounce) {
        }

        @Override
        public boolean isSupported() {
            return ProtocolStubs.isLoadingShowing(this);
        }

        @Override
        public void requestPermissions(FragmentActivity activity, List<app.webview.permission.PermissionBean> list, PermissionCallback callback) {
            ProtocolStubs.requestPermissions(this, activity, list, callback);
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
        public void setProgress(int progress) {
            ProtocolStubs.setProgress(this, progress);
        }

        @Override
        public void onPageLoaded(Context context, WebView webView, String url) {
        }

        @Override
        public void finishActivity(Activity activity) {
            ProtocolStubs.finishActivity(this, activity);
        }

        @Override
        public void refresh() {
            ProtocolStubs.refresh(this);
        }

        @Override
        public void onResume() {
            ProtocolStubs.onResume(this);
        }
    }

    public abstract String getProtocolScheme();

    /**
     * Navigation callbacks for the web view. They read and reset clearHistoryPending and call the
     * subclass hooks onPageFinishedHook, onLoadError, getProtocolScheme and shouldHandleUrl.
     */
    public WebViewCallback webViewListener = new WebViewCallback() {
        @Override
        public boolean handleIntent(Context context, Intent intent, String pkg) {
            return WebViewDefaults.startActivityIfResolvable(this, context, intent, pkg);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("onPageStarted->url=" + url);
            }
        }

        // Runs after every page load, because each page decides its own window settings:
        // screenshot blocking and keyboard mode carry over to the next page unless they are set
        // again here.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("onPageFinished url=" + url);
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            //url是加载完成后的路径
            boolean isSecure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
            // password pages are kept out of screenshots
            if (url.contains("password/modify") || url.contains("forget/setting_password")) {
                if (!isSecure) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else {
                if (isSecure) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            // The profile pages resize the window for the soft keyboard, while every other page
            // pans the content instead.
            if (url.contains("index.html#/profile") || url.contains("index.html#/binding/profile")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

            // Clearing happens only after the load finishes, because WebView.clearHistory keeps
            // the current entry. Done here, it leaves the new page as the only history entry.
            if (clearHistoryPending) {
                view.clearHistory();
                clearHistoryPending = false;
            }
            onPageFinishedHook(view, url);
        }

        // The view is made visible again before the subclass's onLoadError runs, so the error
        // state can be seen even if the view was hidden while loading.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (null != view) {
                view.setVisibility(View.VISIBLE);
            }
            onLoadError();
        }

        // Only URLs whose scheme equals getProtocolScheme() reach shouldHandleUrl. An empty scheme
        // from the subclass turns interception off, and all other URLs return false so the web
        // view loads them normally.
        @Override
        public boolean shouldOverrideUri(CommonWebView view, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String protocolScheme = getProtocolScheme();
            boolean hasHandle = false;
            if (!TextUtils.isEmpty(protocolScheme) && protocolScheme.equals(scheme)) {
                String url = uri.toString();
                hasHandle = shouldHandleUrl(url);
            }
            return hasHandle;
        }
        // Same check as shouldOverrideUri, except that a protocol-scheme URL the subclass rejects
        // is still reported as handled. That way the web view never tries to load the custom
        // scheme as a page, and the request is silently dropped.
        @Override
        public boolean handleUriFallback(CommonWebView view, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String protocolScheme = getProtocolScheme();
            boolean hasHandle = false;
            if (!TextUtils.isEmpty(protocolScheme) && protocolScheme.equals(scheme)) {
                String url = uri.toString();
                hasHandle = shouldHandleUrl(url);
                if (!hasHandle) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("Protocol abandoned");
                    }
                    hasHandle = true;
                }
            }
            return hasHandle;
        }

        @Override
        public boolean onDownloadStart(String s, String s1, String s2, String s3, long l) {
            return false;
        }

        @Override
        public boolean onPageReady(CommonWebView commonWebView) {
            return false;
        }

        @Override
        public boolean handleUri(CommonWebView view, Uri uri) {
            return WebViewDefaults.shouldOverrideUrl(this, view, uri);
        }
    };

    /**
     * Hook for subclasses, called from onReceivedError after the view is made visible again; the
     * default does nothing.
     */
    public void onLoadError() {

    }

    /**
     * Called only with URLs whose scheme matches getProtocolScheme(); returning true marks the URL
     * as consumed.
     */
    public abstract boolean shouldHandleUrl(String url);

    /**
     * Hook for subclasses, called at the end of onPageFinished after window flags, keyboard mode
     * and pending history clearing are done.
     */
    public void onPageFinishedHook(WebView webView, String url) {
    }

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onStop() {
        AccountSdkLog.logDebug("onStop");
        super.onStop();
    }

    /**
     * Listeners are detached and the view is removed from its parent before destroy(), so no
     * callbacks reach a fragment being torn down.
     */
    @Override
    public void onDestroy() {
        AccountSdkLog.logDebug("onDestroy start");
        if (null != webView) {
            webView.setCommonWebViewListener(null);
            webView.setMTCommandScriptListener(null);
            if (protocolListener != null) {
                protocolListener = null;
            }
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(webView);
            }
            webView.clearHistory();
            webView.removeAllViews();
            try {
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
        AccountSdkLog.logDebug("onDestroy end");
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.logDebug("onPause start");
        if (null != webView) {
            webView.onPause();
        }
        AccountSdkLog.logDebug("onPause end");
    }

    /**
     * 371 opens the camera only when the first result is granted. For 9, any denied permission
     * shows the storage tip. An empty grantResults array skips the loop, so it counts as granted
     * and shows no toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 371:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    showToastById(R.string.accountsdk_tip_permission_camera);
                }
                return;
            case 9:
                boolean permissionGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
                if (!permissionGranted) {
                    showToastById(R.string.accountsdk_tip_permission_sd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    /**
     * Picks an image through ACTION_GET_CONTENT and returns the result under a request code chosen
     * by the payload's "type": 370 for either handheld type, 369 for "idcard-front" or
     * "idcard-back", and 681 for anything else, including an empty or unparsable payload.
     */
    public final void openImageChooser(Activity activity, String data) {
        String jsonType = null;
        boolean hasBack = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                jsonType = json.optString("type");
                if (!TextUtils.isEmpty(jsonType)) {
                    if (jsonType.equals("idcard-front") || jsonType.equals("idcard-back")) {
                        hasBack = true;
                    }
                }
            } catch (JSONException e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            String chooserTitle = activity.getString(R.string.accountsdk_choose_file);
            // The system chooser wrapper is used only below a version threshold, which is Q for
            // the manufacturer matched here and R for others. For example, on SDK 29 other devices
            // get the chooser (29 < 30), while this manufacturer gets the raw intent (29 < 29 is
            // false).
            int version = "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? Build.VERSION_CODES.Q : Build.VERSION_CODES.R;
            if (Build.VERSION.SDK_INT < version) {
                intent = Intent.createChooser(intent, chooserTitle);
            }
            if ("idcard-handheld".equals(jsonType) || "passport-handheld".equals(jsonType)) {
                activity.startActivityForResult(intent, 370);
            } else {
                activity.startActivityForResult(intent, hasBack ? 369 : 681);
            }
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * Asks a camera app to write a full-size photo to a file path that is chosen first and stored
     * in captureImagePath; the result arrives under request code 680. It does nothing when the
     * fragment is detached.
     */
    public final void openCamera() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With storage permission, the photo goes to DCIM/Camera as "MT_" plus a yyyyMMdd_HHmmss
        // timestamp and ".jpg". Otherwise WebFileUtils chooses the path.
        if (WebUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            StringBuilder sb = new StringBuilder();
            sb.append(dir);
            sb.append(File.separator);
            sb.append("Camera");
            sb.append(File.separator);
            sb.append("MT_");
            sb.append(time);
            sb.append(".jpg");
            captureImagePath = sb.toString();
        } else {
            captureImagePath = WebFileUtils.createImageFilePath();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = activity.getPackageName() + ".accountsdk";
            fileUri = androidx.core.content.FileProvider.getUriForFile(activity, authority, new File(captureImagePath));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(new File(captureImagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, 680);
    }

    /**
     * Sends one HTTP request and blocks until the response arrives, so it must not run on the main
     * thread. It returns the response body, or null when the body is empty or any step fails.
     */
    public static String doHttpRequest(String url, HashMap<String, String> body, HashMap<String, String> headers, RequestConfig config, boolean isGet) {
        // A non-null config replaces the shared client's okHttpClient with a copy that uses
        // config.timeoutMillis as the connect timeout and 10 s read and write timeouts. Because
        // the instance is shared, later requests through RequestHelper also use these settings.
        if (config != null) {
            long timeout = config.timeoutMillis;
            HttpClient httpClient = RequestHelper.getInstance();
            Objects.requireNonNull(httpClient.okHttpClient, "okhttpclient instance is null.");
            OkHttpClient okHttpClient = httpClient.okHttpClient;
            Objects.requireNonNull(okHttpClient, "okhttpclient instance is null.");
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(timeout, unit);
            builder.readTimeout(10000L, unit);
            builder.writeTimeout(10000L, unit);
            builder.dns(Dns.SYSTEM);
            httpClient.okHttpClient = builder.build();
        }
        String accessToken = null;
        RequestBuilder requestBuilder = new RequestBuilder();
        // Null form values are replaced with "" in the caller's map so that signing and the
        // form-field copy below both see them; without this, the copy would skip those keys.
        if (body != null && !body.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = body.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String v = entry.getValue();
                if (v == null) {
                    entry.setValue("");
                }
            }
        }
        // Every header is copied to the request. A caller-supplied "Access-Token" is also captured
        // and passed through RequestHelper.getAccessToken, and a non-empty result is added as an
        // "Access-Token" header.
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String k = entry.getKey();
                String v = entry.getValue();
                if ("Access-Token".equals(k)) {
                    accessToken = v;
                }
                requestBuilder.addHeader(k, v);
            }
        }
        accessToken = RequestHelper.getAccessToken(accessToken);
        if (!TextUtils.isEmpty(accessToken)) {
            requestBuilder.addHeader("Access-Token", accessToken);
        }
        // GET requests are signed in the URL, using the values of config.headers, and only when
        // config.headers is non-empty. POST bodies are handed to RequestHelper.addSignParams
        // instead, before the form fields are copied.
        if (isGet) {
            HashMap<String, String> headers1 = null;
            if (config != null) {
                headers1 = config.headers;
            }
            // GET requests carry their signature in the url query
            if (!TextUtils.isEmpty(url) && headers1 != null && !headers1.isEmpty()) {
                String signToken = RequestHelper.getAccessToken(accessToken);
                boolean tokenAdded = false;
                if (!TextUtils.isEmpty(signToken)) {
                    // The token is put into config.headers only for the length of signing and
                    // removed afterwards, so the caller's map ends up without it. Its values are
                    // read in HashMap iteration order.
                    headers1.put("Access-Token", signToken);
                    tokenAdded = true;
                }
                String[] values = headers1.values().toArray(new String[0]);
                String path = Uri.parse(url).getPath();
                String urlPath;
                if (!TextUtils.isEmpty(path)) {
                    urlPath = path.substring(1);
                } else {
                    urlPath = url;
                }
                SigEntity entity = SigEntity.generatorSig(urlPath, values, "YOUR_SIG_APP_ID");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("addParamsSign2GetUrlSuffix url = " + url + " urlPath = " + urlPath);
                }
                url = url + (url.contains("?") ? "&" : "?") + "sig=" + entity.sig + "&sigVersion=" + entity.sigVersion + "&sigTime=" + entity.sigTime;
                if (tokenAdded) {
                    headers1.remove("Access-Token");
                }
            }
        } else {
            RequestHelper.addSignParams(url, accessToken, body, true);
        }
        requestBuilder.setBaseUrl(url);
        // Only entries with non-null key and value become form fields, read after signing so
        // anything added to body during signing is included.
        if (body != null && !body.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = body.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    requestBuilder.formFields.put(key, value);
                }
            }
        }
        Response response;
        String result = "";
        try {
            // The call is stored in requestBuilder.call and run with execute(), which blocks. It
            // always uses RequestHelper's current okHttpClient, including any copy installed
            // above.
            response = (requestBuilder.call = RequestHelper.getInstance().okHttpClient.newCall(requestBuilder.buildRequest())).execute();
            try {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        } catch (Exception e) {
            AccountSdkLog.logError(e.getMessage());
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug(result);
        }
        if (TextUtils.isEmpty(result)) {
            result = null;
        }
        return result;
    }

}
