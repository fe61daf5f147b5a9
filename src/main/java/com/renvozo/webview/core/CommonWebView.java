/*
 * Extends the platform WebView so that each instance configures itself when built: it sets the
 * user agent and settings, a download listener, its own view and chrome clients, an optional
 * software layer and a one-time file cache. Every URL load passes through addSafeDomainHeaders,
 * which lets each registered ResponseCallback add request headers depending on whether the URL is
 * https with a host registered as external. Scripts run through evaluateJavascript, or through a
 * javascript: prompt whose numbered key maps to a callback stored in the JsExecutor. The static
 * flags useSoftLayer, allowPrivacy and basicMode are read in initWebView, so they only affect
 * views built after they are set. Activity results for file choosers, camera and picked images
 * come in through onActivityResult, and destroy releases per-view state: script callbacks, the
 * view scope and cached files.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.protocol.ShareEntity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import app.download2.DownloadCallback;
import com.renvozo.account.util.CommonUtils;
import common.util.AppContextHolder;
import app.web.bridge.AttachedViewRegistry;
import app.web.bridge.WebBridgeRegistry;
import app.web.bridge.CommonWebChromeClient;
import app.web.bridge.CommonWebViewClient;
import app.web.bridge.DownloadStartListener;
import app.web.bridge.FileStore;
import app.web.bridge.ImageSaveMenuListener;
import app.web.bridge.JsCallback;
import app.web.bridge.JsEvaluateCallback;
import app.web.bridge.JsExecutor;
import app.web.bridge.UiEventRunnable;
import app.web.bridge.UncompressResultTask;
import app.web.bridge.ViewScope;
import app.webh5.module.WebFileUtils;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;
import app.webview.callback.EmptyChooserHolder;
import app.webview.callback.ResponseCallback;
import app.webview.callback.PluginMarker;
import app.webview.callback.RequestCallback;
import app.webview.callback.ResultListener;
import app.webview.callback.WebViewCallback;
import app.webview.callback.WebViewHandler;
import app.webview.permission.PermissionBean;
import app.webview.script.EmptyHolder;
import app.webview.script.OpenCameraTask;
import app.webview.script.PickedImageTask;
import app.webview.script.ProtocolRouter;
import app.webview.script.SaveToClientBridge;


public class CommonWebView extends WebView implements WebH5Utils.ResultCallback {
    /**
     * Process-wide default id; getCurrentSoftId falls back to it while the per-view currentSoftId
     * is negative.
     */
    public static int softId;
    public static String channel;
    /**
     * -1 means unset, so getCurrentSoftId returns the static softId instead; any value of zero or
     * more overrides it for this view only.
     */
    public int currentSoftId = -1;
    public DownloadCallback downloadApkListener;
    public ResultListener webPageTimeEventListener;
    public RequestCallback webPageLogEventListener;
    public WebViewCallback commonWebViewListener;
    public ShareEntity shareEntity;
    public String extraData;
    public Object newExtraData;
    public Map<String, String> extraHeaders;
    public CommonWebViewClient webViewClient;
    public CommonWebChromeClient webChromeClient;
    public static boolean writeLog;
    public static boolean isForTest;
    public static boolean isForDeveloper;
    public boolean isCanDownloadApk = false;
    public boolean isCanSaveImageOnLongPress = false;
    /**
     * Starts true so the first onResume after construction only clears the flag; each later
     * onResume dispatches the page's _onResume_ event.
     */
    public boolean skipResume = true;
    /**
     * When true, executeJavascript runs scripts with evaluateJavascript rather than through
     * javascript: URLs or the prompt path.
     */
    public boolean evaluateJavascriptEnable;
    public static boolean useSoftLayer;
    /**
     * Holds the counter and the key-to-callback map used by the prompt path of executeJavascript;
     * destroy clears the map and resets the counter to zero.
     */
    public JsExecutor jsExecutor = new JsExecutor();
    public static boolean allowPrivacy;
    public static EmptyHolder webH5Config;
    /**
     * The page that reloadWithCacheOption loads; set by loadRedirectPage, and while it is empty
     * reloadWithCacheOption does nothing.
     */
    public String redirectUrl;
    public Map<String, String> extraJsInitParams;
    public WebViewHandler mtCommandScriptListener;
    public static ArrayList<String> extraHostWhiteList;
    public Activity activity;
    public static boolean basicMode = false;
    /**
     * Replaceable through setSupportAppMarketPackageNames; this class only stores and returns the
     * array.
     */
    public static String[] supportAppMarketPackageNames = new String[]{"com.xiaomi.market",
                                                                       "com.huawei.appmarket",
                                                                       "com.lenovo.leos.appstore",
                                                                       "com.bbk.appstore",
                                                                       "com.oppo.market",
                                                                       "com.heytap.market",
                                                                       "zte.com.market",
                                                                       "com.meizu.mstore",
                                                                       "com.sec.android.app.samsungapps",
                                                                       "com.tencent.android.qqdownloader",
                                                                       "com.qihoo.appstore",
                                                                       "com.baidu.appsearch",
                                                                       "com.android.vending",
                                                                       "com.wandoujia.phoenix2",
                                                                       "com.dragon.android.pandaspace",
                                                                       "com.hiapk.marketpho",
                                                                       "com.yingyonghui.market",
                                                                       "com.tencent.qqpimsecure",
                                                                       "com.mappn.gfan",
                                                                       "com.pp.assistant",
                                                                       "cn.goapk.market",
                                                                       "com.yulong.android.coolmart",
                                                                       "com.coolapk.market"};
    /**
     * Keyed by request code; onActivityResult removes an entry before invoking it, so each
     * registered callback runs at most once.
     */
    public final HashMap<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<>();
    public Map<String, Object> newExtraJsInitParams;
    /**
     * Created lazily by getViewScope and closed and nulled in destroy, so a call to getViewScope
     * after destroy creates a fresh scope.
     */
    public ViewScope viewScope;

    public static void addSafeDomainHeaders(String url, Map<String, String> extraHeaders) {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }
        WebBridgeRegistry register = WebBridgeRegistry.getInstance();
        WebBridgeRegistry domainRegister = WebBridgeRegistry.getInstance();
        // only https urls whose host is registered as safe count as a safe domain
        boolean isSafeDomain = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if ("https".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    if (host != null && !TextUtils.isEmpty(host)) {
                        isSafeDomain = domainRegister.isExternalHost(host);
                    }
                }
            } catch (Throwable e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
                isSafeDomain = false;
            }
        }
        // The try wraps the whole loop, so a listener that throws stops the remaining listeners
        // from adding their headers for this load.
        if (!register.listeners.isEmpty()) {
            try {
                for (ResponseCallback interceptor : register.listeners) {
                    // Each listener fills its own fresh map, and putAll lets a later listener
                    // overwrite a key set by an earlier one or by the caller.
                    HashMap<String, String> headers = new HashMap<>();
                    interceptor.onResponse(headers, isSafeDomain);
                    if (!headers.isEmpty()) {
                        extraHeaders.putAll(headers);
                    }
                }
            } catch (Throwable e) {
                WebUtils.logError("CommonSafeDomainRegister", "processHeader error", e);
            }
        }
    }

    /**
     * Stored in a static field of WebFileUtils, so the authority applies to every view in the
     * process.
     */
    public static void setAppProviderAuthority(String authority) {
        WebFileUtils.fileProviderAuthority = authority;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        CommonWebView.channel = channel;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static void setIsForDeveloper(boolean developer) {
        isForDeveloper = developer;
    }

    public static void setIsForTest(boolean forTest) {
        isForTest = forTest;
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    /**
     * Read only in initWebView, so it applies to views constructed after this call.
     */
    public static void setUseSoftLayer(boolean use) {
        useSoftLayer = use;
    }

    /**
     * Read by applyWebSettings as the geolocation setting, so it applies only to views built
     * afterwards.
     */
    public static void setAllowPrivay(boolean allow) {
        allowPrivacy = allow;
    }

    public static void setWebH5Config(EmptyHolder config) {
        webH5Config = config;
    }

    /**
     * Creates an empty config on first access when none was set, so callers never receive null.
     */
    public static EmptyHolder getWebH5Config() {
        if (webH5Config == null) {
            webH5Config = new EmptyHolder();
        }
        return webH5Config;
    }

    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        CommonWebView.extraHostWhiteList = extraHostWhiteList;
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    /**
     * Read in applyWebSettings; while true, the offline cache-first mode is never selected.
     */
    public static void setBasicMode(boolean mode) {
        CommonWebView.basicMode = mode;
    }

    public static void setSupportAppMarketPackageNames(String[] supportAppMarketPackageNames) {
        CommonWebView.supportAppMarketPackageNames = supportAppMarketPackageNames;
    }

    public static String[] getSupportAppMarketPackageNames() {
        return CommonWebView.supportAppMarketPackageNames;
    }

    public static int getSoftId() {
        return softId;
    }

    public static void setSoftId(int id) {
        softId = id;
    }

    public void setCurrentSoftId(int id) {
        this.currentSoftId = id;
    }

    /**
     * Example: with currentSoftId -1 and softId 5 this returns 5; after setCurrentSoftId(0) it
     * returns 0.
     */
    public int getCurrentSoftId() {
        return this.currentSoftId < 0 ? softId : this.currentSoftId;
    }

    /**
     * Chooses one of four paths depending on whether a callback is given and whether direct
     * evaluation is requested or enabled for the view. The javascript: URL path goes through this
     * class's loadUrl, so safe-domain headers are computed for it too.
     */
    public void executeJavascript(String script, boolean directEvaluate, JsCallback callback) {
        WebUtils.logInfo("CommonWebView", "executeJavascript: " + script);
        // Example: callback null, directEvaluate false and evaluation disabled gives a
        // fire-and-forget javascript: URL with no result.
        if (callback == null && !directEvaluate && !this.evaluateJavascriptEnable) {
            loadUrl("javascript:" + script);
            return;
        } else if (callback == null && (directEvaluate || this.evaluateJavascriptEnable)) {
            evaluateJavascript(script, null);
            return;
        }

        if (directEvaluate ||
            this.evaluateJavascriptEnable
        ) {
            // The result reaches callback through JsEvaluateCallback, which also receives the view
            // and the script.
            evaluateJavascript(script, new JsEvaluateCallback(this, script, callback));
            return;
        }

        // The counter is incremented before use, so the first key is "1"; after destroy resets it
        // to zero, keys start again at "1".
        JsExecutor jsExecutor = this.jsExecutor;
        long newCounter = jsExecutor.counter + 1;
        jsExecutor.counter = newCounter;
        String key = String.valueOf(newCounter);
        jsExecutor.callbacks.put(key, callback);
        WebUtils.logInfo("CommonWebView[JavascriptExecutor]",
                         "put key:" + key + " [" + jsExecutor.hashCode() + "]");
        // The script is spliced in unquoted as the prompt's second argument, so it must be a
        // JavaScript expression, while the message carries the key under which callback was
        // stored.
        this.loadUrl("javascript:prompt('MTJs:commonJsExecute#" +
                     key +
                     "'," +
                     script +
                     ")");
    }

    /**
     * Appends a token to the existing user agent of the form
     * package/versionCode(androidRELEASE)/lang:xx/isDeviceSupport64Bit:bool followed by the
     * MTWebView version. For example, package p, version 100 on release 13 with language zh gives
     * "p/100(android13)/lang:zh/isDeviceSupport64Bit:true MTWebView/…".
     */
    public void setUserAgent(WebSettings settings) {
        StringBuilder builder = new StringBuilder().append(settings.getUserAgentString()).append(" ");
        Context context = this.getContext();
        String webLanguage = this.getWebLanguage();
        String packageName = context.getPackageName();
        // A few known package names are replaced by other identifiers, so the user agent reports
        // the replacement rather than the installed package.
        if ("com.mt.mtxx.mtxx".equals(packageName)) {
            packageName = "com.renvozo.mtxx.mtxx";
        } else if ("com.renvozo.meiyancamera".equals(packageName)) {
            packageName = "com.renvozo.myxj";
        } else if ("com.renvozo.meipaimv".equals(packageName)) {
            packageName = "com.renvozo.mtmv";
        } else if ("com.renvozo.meipailite".equals(packageName)) {
            packageName = "(lite) com.renvozo.mtmv";
        }
        int versionCode = CommonUtils.getVersionCode();
        // True when the device lists any 64-bit ABI, even if it also supports 32-bit ones.
        boolean supports64Bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        String userAgentString = builder.append(packageName + "/" + versionCode + "(android"
                + Build.VERSION.RELEASE + ")/lang:" + webLanguage + "/isDeviceSupport64Bit:"
                + supports64Bit + " MTWebView/" + "4.9.4").toString();
        settings.setUserAgentString(userAgentString);
        WebUtils.logInfoIfEnabled("CommonWebView", "current userAgent is:" + userAgentString);
    }

    /**
     * Applied once from initWebView; allowPrivacy and basicMode are read at that moment, so later
     * changes to them do not reach this view.
     */
    public void applyWebSettings(WebSettings settings) {
        // An exception here is swallowed so the remaining settings are still applied.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception ignored) {
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(allowPrivacy);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setAppCacheEnabled(true);
        // Only when not in basic mode and the device is offline does the view prefer cached pages;
        // otherwise the default cache mode stays.
        if (!basicMode && !CommonUtils.isNetworkAvailable(this.getContext().getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded from file URLs can neither read other file URLs nor reach content from
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Each evaluation path of executeJavascript comes through here, so every evaluated script is
     * logged before the platform runs it.
     */
    @Override
    public void evaluateJavascript(String script,
                                   ValueCallback<String> resultCallback) {
        WebUtils.logInfo("CommonWebView", "script " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * Fixed label that initWebView writes to the log as the current web core.
     */
    public String getWebCoreDes() {
        return "SYSTEM";
    }

    /**
     * False when no Activity can be resolved or when it is finishing or destroyed; dispatchUiEvent
     * and reloadWithCacheOption do nothing in those cases.
     */
    public boolean isActivityAlive() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * Returns the cached activity if there is one; otherwise it checks the context itself and then
     * its direct base context. It unwraps only one level, so an Activity nested deeper yields
     * null, and a null result is retried on the next call.
     */
    public Activity getActivity() {
        if (this.activity != null) {
            return this.activity;
        }
        Context context = this.getContext();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                this.activity = (Activity) baseContext;
            }
        }
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each constructor runs initWebView right after the platform constructor, so settings and
     * clients are in place before any load.
     */
    public CommonWebView(Context context) {
        super(context);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initWebView();
    }

    /**
     * Failures while setting the user agent or settings are only logged, so construction still
     * installs the download listener and both clients.
     */
    public final void initWebView() {
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        try {
            WebSettings settings = this.getSettings();
            this.setUserAgent(settings);
            this.applyWebSettings(settings);
        } catch (Exception ex) {
            WebUtils.logError("CommonWebView", ex.toString(), ex);
        }

        this.setDownloadListener(new DownloadStartListener(this));
        // Both clients go through the overridden setters, which check their type and set the
        // back-reference to this view again.
        CommonWebViewClient commonWebViewClient = new CommonWebViewClient();
        this.webViewClient = commonWebViewClient;
        commonWebViewClient.webView = this;
        this.setWebViewClient(commonWebViewClient);
        CommonWebChromeClient commonWebChromeClient = new CommonWebChromeClient();
        this.webChromeClient = commonWebChromeClient;
        commonWebChromeClient.webView = this;
        this.setWebChromeClient(commonWebChromeClient);
        if (useSoftLayer) {
            // Software rendering is applied only when the static useSoftLayer
            // flag is set before construction.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebUtils.logWarning("CommonWebView", "current web Layer: " + this.getLayerType());
        }

        FileStore fileStore = FileStore.instance;
        Context context = this.getContext();
        // the file cache is prepared in the background only once per process
        if (FileStore.needsInit) {
            FileStore.needsInit = false;
            FileCacheManager.INSTANCE.init(context);
        }
        WebUtils.logWarning("CommonWebView", "current web core: " + this.getWebCoreDes());
    }

    /**
     * Request codes 693, 694, 680 and 681 are handled by the chrome client: 693 is a single-URI
     * file upload, 694 is a multi-URI file chooser, 680 is a camera capture, and 681 is a picked
     * image. Any callback registered for the same request code
     * also runs afterwards.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.webChromeClient != null) {
            WebUtils.logInfo("CommonWebView",
                             "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            CommonWebChromeClient chromeClient = this.webChromeClient;
            // A result whose code matches here with no pending chooser callback falls through to
            // the registered-callback step below.
            if (requestCode == 693) {
                ValueCallback<Uri> uploadMessage = chromeClient.uploadMessage;
                if (uploadMessage != null) {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri uri = data == null ? null : data.getData();
                            // When the result intent carries no URI, the capture URI stored on the
                            // chrome client is delivered instead.
                            if (uri == null && chromeClient.captureUri != null) {
                                uri = chromeClient.captureUri;
                            }
                            chromeClient.uploadMessage.onReceiveValue(uri);
                        } else {
                            uploadMessage.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebChromeClient", "mUploadMessage.onReceiveValue failure", e);
                    }
                    // Both are cleared even when delivery threw, so later results with this code
                    // are ignored until a new chooser sets uploadMessage.
                    chromeClient.uploadMessage = null;
                    chromeClient.captureUri = null;
                }
            } else if (requestCode == 694) {
                ValueCallback<Uri[]> filePathCallback = chromeClient.filePathCallback;
                if (filePathCallback != null) {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri uri = data == null ? null : data.getData();
                            if (uri == null && chromeClient.captureUri != null) {
                                uri = chromeClient.captureUri;
                            }
                            if (uri != null) {
                                chromeClient.filePathCallback.onReceiveValue(new Uri[]{uri});
                            } else {
                                // A successful result with no URI still answers with an empty
                                // array rather than null.
                                chromeClient.filePathCallback.onReceiveValue(new Uri[0]);
                            }
                        } else {
                            filePathCallback.onReceiveValue(new Uri[0]);
                        }
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebChromeClient", "mUploadMessage.onReceiveValue failure", e);
                    }
                    chromeClient.filePathCallback = null;
                    chromeClient.captureUri = null;
                }
            } else if (requestCode == 680) {
                // The camera result is handled only on RESULT_OK, and the task runs on the shared
                // thread pool rather than the main thread.
                if (resultCode == Activity.RESULT_OK) {
                    new OpenCameraTask(null, chromeClient.webView)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else if (requestCode == 681 && resultCode == Activity.RESULT_OK && data != null) {
                new PickedImageTask(chromeClient.webView, data.getData())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        // Runs for every request code, including those handled above; remove ensures a callback
        // fires only once.
        ActivityResultCallback callback = activityResultCallbacks.remove(Integer.valueOf(requestCode));
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * isActivityAlive fills the activity field through getActivity, so it is non-null by the time
     * runOnUiThread is called.
     */
    public void dispatchUiEvent(int eventType, boolean enabled) {
        if (!isActivityAlive()) {
            return;
        }
        this.activity.runOnUiThread(new UiEventRunnable(this, eventType, enabled));
    }

    /**
     * Accepts only CommonWebViewClient, throwing IllegalArgumentException for any other client or
     * for null, and points the client back at this view.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        if (webViewClient instanceof CommonWebViewClient) {
            this.webViewClient = (CommonWebViewClient) webViewClient;
            this.webViewClient.webView = this;
            super.setWebViewClient(webViewClient);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
    }

    /**
     * Same contract as setWebViewClient: only a CommonWebChromeClient is accepted and it is linked
     * back to this view.
     */
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (webChromeClient instanceof CommonWebChromeClient) {
            this.webChromeClient = (CommonWebChromeClient) webChromeClient;
            this.webChromeClient.webView = this;
            super.setWebChromeClient(webChromeClient);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
    }

    /**
     * Runs the registered header listeners for url with a new map that is not used afterwards, so
     * only what the listeners do themselves takes effect.
     */
    public static void setCookies(String url) {
        WebUtils.logInfo("CommonWebView", "setCookies() without header.");
        addSafeDomainHeaders(url, new HashMap<>());
    }

    @Deprecated
    public static void setCookiesGenerator(PluginMarker generator) {
    }

    public String getExtraData() {
        return this.extraData;
    }

    public Object getNewExtraData() {
        return this.newExtraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return this.extraJsInitParams;
    }

    /**
     * Stores the target URL, extra data and init parameters and clears extraHeaders. With
     * extraUrls, the work is handed to WebH5Utils.runOnExternalStorage with this view as the
     * result callback; otherwise redirectUrl is loaded at once. An empty downloadUrl updates the
     * fields but loads nothing.
     */
    @Deprecated
    public void loadRedirectPage(String downloadUrl,
                                 String extraUrls,
                                 String executeHtml,
                                 String extraData,
                                 Map<String, String> extraJsInitParams) {
        this.redirectUrl = downloadUrl;
        this.extraData = extraData;
        this.extraJsInitParams = extraJsInitParams;
        this.extraHeaders = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (!TextUtils.isEmpty(extraUrls)) {
                WebH5Utils.runOnExternalStorage(extraUrls, executeHtml, this);
            } else {
                this.reloadWithCacheOption(false);
            }

        }
    }

    /**
     * Every string load, including javascript: URLs from executeJavascript, goes through the
     * header path with a fresh map; exceptions are logged, not thrown.
     */
    @Override
    public void loadUrl(String url) {
        try {
            WebUtils.logInfo("CommonWebView", "loadUrl : " + url);
            Map<String, String> extraHeaders = new HashMap<>();
            this.loadUrl(url, extraHeaders);
        } catch (Exception exception) {
            WebUtils.logError("CommonWebView", exception.toString(), exception);
        }

    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        try {
            WebUtils.logInfo("CommonWebView", "loadUrl : " + url + "\nheaders : " + extraHeaders);
            addSafeDomainHeaders(url, extraHeaders);
            super.loadUrl(url, extraHeaders);
        } catch (Exception exception) {
            WebUtils.logError("CommonWebView", exception.toString(), exception);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shared registry map is guarded by its own lock; the view is added with a null value
        // here and removed again on detach.
        AttachedViewRegistry registry = AttachedViewRegistry.getInstance();
        synchronized (registry.attachedViews) {
            registry.attachedViews.put(this, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AttachedViewRegistry registry = AttachedViewRegistry.getInstance();
        synchronized (registry.attachedViews) {
            registry.attachedViews.remove(this);
        }
    }

    /**
     * The platform resume runs first; after that, the first call only clears skipResume, and later
     * calls dispatch _onResume_ unless ProtocolRouter reports the script as a repeated call.
     */
    @Override
    public void onResume() {
        WebUtils.logInfo("CommonWebView", "onResume");
        super.onResume();
        if (this.skipResume) {
            this.skipResume = false;
        } else if (!ProtocolRouter.isRepeatedCall("MTJs.dispatchEvent('_onResume_');")) {
            // A null callback with evaluateJavascriptEnable as directEvaluate picks
            // evaluateJavascript when it is enabled and a javascript: URL otherwise.
            this.executeJavascript("MTJs.dispatchEvent('_onResume_');", this.evaluateJavascriptEnable, null);
        }
    }

    @Override
    public void onPause() {
        WebUtils.logInfo("CommonWebView", "onPause");
        super.onPause();
    }

    /**
     * Releases state in order: the shared photo script, child views and the parent link, the
     * accessibility manager's listener collection, script callbacks, the view scope and cached
     * files. The platform destroy runs last, after this view is out of its parent.
     */
    @Override
    public void destroy() {
        WebUtils.logInfo("CommonWebView", "destroy");
        MTCommandSharePhotoScript.release();
        try {
            this.removeAllViews();
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            AccessibilityManager manager = (AccessibilityManager) this.getContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            // getDeclaredField throws NoSuchFieldException rather than returning null when the
            // field is absent; the catch below logs it at debug level and cleanup continues.
            Field field = manager.getClass()
                    .getDeclaredField("mAccessibilityStateChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                Object object = field.get(manager);
                if (object != null) {
                    // The field is cleared whether it holds a List or a Map; any other type is
                    // left as it is.
                    if (object instanceof List) {
                        ((List) object).clear();
                    } else if (object instanceof Map) {
                        ((Map) object).clear();
                    }
                }
            }
        } catch (Exception e) {
            WebUtils.logDebug("CommonWebView", "releaseSystemCoreLeak interrupt\n" + e.toString());
        }

        // Callbacks still waiting on the prompt path are dropped and never invoked.
        JsExecutor jsExecutor = this.jsExecutor;
        WebUtils.logInfo("CommonWebView[JavascriptExecutor]", "clear");
        jsExecutor.callbacks.clear();
        jsExecutor.counter = 0L;

        if (this.viewScope != null) {
            this.viewScope.close();
            this.viewScope = null;
        }
        // files cached for this view are deleted in the background
        synchronized (FileStore.instance) {
            // Removing this view's entry under the FileStore lock means its file list is handed to
            // the cache manager only once.
            ArrayList<String> files = FileStore.webViewFiles.remove(this);
            if (files != null && !files.isEmpty()) {
                FileCacheManager.INSTANCE.clearFile(files);
            }
        }
        super.destroy();
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        this.isCanDownloadApk = isCanDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        this.isCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    /**
     * Adds one save item only when saving on long press is enabled and the hit is an image or an
     * image link; a null or failing hit test adds nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        if (this.isCanSaveImageOnLongPress) {
            WebView.HitTestResult result;
            try {
                result = this.getHitTestResult();
                if (result == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type ==
                                                           WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String description = this.getContext()
                        .getString(R.string.meitu_webview_pic_save_pop);
                int order = 0;
                int groupId = 0;
                // The item takes the view's id as its item id, and its click listener gets the hit
                // result to save.
                MenuItem mItem = menu.add(groupId, this.getId(), order, description);
                ImageSaveMenuListener imageSaveMenuListener = new ImageSaveMenuListener(this,
                                                                                        result);
                mItem.setOnMenuItemClickListener(imageSaveMenuListener);
            }
        }
    }

    /**
     * A data URI is split on "base64,", so "data:image/png;base64,xyz" saves "xyz"; a URI with no
     * marker or with more than one gives another part count and is ignored. Any other URL is
     * downloaded from the network with a callback that ignores the result.
     */
    public final void downloadImageFromHitTest(WebView.HitTestResult result) {
        try {
            String url = result.getExtra();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("data:image")) {
                    String[] data = url.split("base64,");
                    if (data.length == 2) {
                        SaveToClientBridge.saveToClientWithToast(data[1]);
                    }
                } else {
                    MTWebViewDownloadManager instance = MTWebViewDownloadManager.INSTANCE;
                    Context context = this.getContext();
                    instance.downloadFromNetwork(context,
                                                 url,
                                                 true,
                                                 (code, message, path) -> kotlin.Unit.INSTANCE);
                }
            }
        } catch (Exception ex) {
            WebUtils.logError("CommonWebView", ex.toString(), ex);
        }
    }

    /** A module unzip step (1003 unzipping, 1004 done, 1005 failed), handled on the main thread. */
    public void onModuleUnzipResult(int code, boolean clearHistory) {
        post(new UncompressResultTask(this, code, clearHistory));
    }

    /** The module is ready: the page loads again from it, forgetting the old history if asked. */
    public void onModularUncompressSuccess(boolean clearHistory) {
        // Passing false leaves the cache alone; the reload happens only when redirectUrl is set
        // and the activity is alive.
        reloadWithCacheOption(false);
        if (clearHistory) {
            clearHistory();
        }
    }

    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnable) {
        this.evaluateJavascriptEnable = evaluateJavascriptEnable;
    }

    public ShareEntity getShareEntity() {
        return this.shareEntity;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public WebViewCallback getCommonWebViewListener() {
        return this.commonWebViewListener;
    }

    public void setCommonWebViewListener(WebViewCallback commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    public ResultListener getWebPageTimeEventListener() {
        return this.webPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(ResultListener mWebPageTimeEventListener) {
        this.webPageTimeEventListener = mWebPageTimeEventListener;
    }

    public RequestCallback getWebPageLogEventListener() {
        return this.webPageLogEventListener;
    }

    public void setWebPageLogEventListener(RequestCallback mWebPageLogEventListener) {
        this.webPageLogEventListener = mWebPageLogEventListener;
    }

    public DownloadCallback getDownloadApkListener() {
        return this.downloadApkListener;
    }

    public void setDownloadApkListener(DownloadCallback downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    /**
     * Returns an empty string; the authority set by setAppProviderAuthority is kept in
     * WebFileUtils, not here.
     */
    public String getFileProviderAuthority() {
        return "";
    }

    /**
     * Returns the real size of the display, including system decorations. From API 30 the
     * context's own display is used when it has one; otherwise the WindowManager's default display
     * is used.
     */
    public DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Context context = this.getContext();
        Display display;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                display = context.getDisplay();
            } catch (UnsupportedOperationException e) {
                // a context that is not tied to a display throws rather than returning null
                display = null;
            }
        } else {
            display = null;
        }
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealMetrics(metrics);
        }
        return metrics;
    }

    public WebViewHandler getMTCommandScriptListener() {
        return this.mtCommandScriptListener;
    }

    public void setMTCommandScriptListener(WebViewHandler mtCommandScriptListener) {
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    public EmptyChooserHolder getCommandScriptHandler() {
        return null;
    }

    public void setMTCommandScriptHandler(EmptyChooserHolder mtCommandSharePicScriptListener) {
    }

    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        super.setDrawingCacheEnabled(enabled);
    }

    /**
     * Only the camera and external-storage permissions produce entries, in the order given; other
     * strings are skipped, and a permission listed twice appears twice.
     */
    public List<PermissionBean> buildPermissionList(String[] permissions) {
        List<PermissionBean> permissionList = new ArrayList<>(2);
        Context context = this.getContext();
        for (String ps : permissions) {
            PermissionBean bean;
            if ("android.permission.CAMERA".equals(ps)) {
                // The title and description come from resources, with the app label inserted into
                // the description.
                bean = new PermissionBean("android.permission.CAMERA",
                                          context.getString(R.string.web_view_camera_permission_title),
                                          context.getString(R.string.web_view_camera_permission_desc,
                                                            WebUtils.getAppLabel(context)),
                                          true);
                permissionList.add(bean);
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(ps)) {
                bean = new PermissionBean("android.permission.WRITE_EXTERNAL_STORAGE",
                                          context.getString(R.string.web_view_storage_permission_title),
                                          context.getString(R.string.web_view_storage_permission_desc,
                                                            WebUtils.getAppLabel(context)));
                permissionList.add(bean);
            }
        }

        return permissionList;
    }

    public ViewScope getViewScope() {
        if (this.viewScope == null) {
            this.viewScope = new ViewScope();
        }

        return this.viewScope;
    }

    public Map<String, Object> getNewExtraJsInitParams() {
        return this.newExtraJsInitParams;
    }

    /**
     * Does nothing while offline; otherwise it reloads the current URL through loadUrl so headers
     * are recomputed, falling back to the platform reload when the URL is empty or the string
     * "null".
     */
    @Override
    public void reload() {
        if (CommonUtils.isNetworkAvailable(this.getContext())) {
            String url = this.getUrl();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                this.loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    /**
     * When cacheFirst is true, only the in-memory cache is cleared before loading, because
     * clearCache(false) keeps disk files. Stored extraHeaders are reused, or a new map is used
     * when they are null.
     */
    public final void reloadWithCacheOption(boolean cacheFirst) {
        if (!TextUtils.isEmpty(this.redirectUrl) && this.isActivityAlive()) {
            if (cacheFirst) {
                this.clearCache(false);
            }

            Map<String, String> headers = this.extraHeaders != null ? this.extraHeaders : new HashMap<>();
            this.loadUrl(this.redirectUrl, headers);
        }
    }

    /**
     * Turns the locale's three-letter code into a two-letter one with the bundled properties
     * table, then applies site-specific codes. Example: a Japanese locale whose code maps to "ja"
     * gives "jp", and one that finds no mapping gets "zh" and keeps it, since its language is not
     * zh.
     */
    public String getWebLanguage() {
        String isoLanguage;
        try {
            isoLanguage = WebUtils.getLocale()
                    .getISO3Language();
        } catch (Exception exception) {
            WebUtils.logError("CommonWebView", exception.toString(), exception);
            isoLanguage = "";
        }

        Properties properties = new Properties();
        InputStream inputStream = null;

        try {
            inputStream = AppContextHolder.application.getResources()
                    .openRawResource(R.raw.lang_639_1);
            properties.load(inputStream);
            // A missing key gives null, which the length check below turns into "zh".
            isoLanguage = (String) properties.get(isoLanguage);
        } catch (Exception exception) {
            WebUtils.logError("CommonWebView", exception.toString(), exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    WebUtils.logError("CommonWebView", exception.toString(), exception);
                }
            }
        }

        // Any result that is not exactly two letters falls back to "zh".
        if (TextUtils.isEmpty(isoLanguage) || isoLanguage.length() != 2) {
            isoLanguage = "zh";
        }

        if (isoLanguage.equals("ja")) {
            isoLanguage = "jp";
        } else if (isoLanguage.equals("ko")) {
            isoLanguage = "kor";
        } else {
            Locale locale = WebUtils.getLocale();
            String language = locale.getLanguage();
            String country = locale.getCountry()
                    .toLowerCase();
            // Example: language zh with country TW is not mainland, so the result becomes "tw"; zh
            // with CN yields "zh"; other languages keep their looked-up code.
            boolean isChineseMainland = "zh".equals(language) && "cn".equals(country);
            if (!isChineseMainland) {
                if ("zh".equals(WebUtils.getLocale()
                                        .getLanguage())) {
                    isoLanguage = "tw";
                }
            } else {
                isoLanguage = "zh";
            }
        }

        return isoLanguage;
    }

    /**
     * Only stored in the static field; nothing in this class reads it.
     */
    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }

    /**
     * Implemented by callers that put entries into activityResultCallbacks; each one is called at
     * most once, for the request code it was stored under.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
