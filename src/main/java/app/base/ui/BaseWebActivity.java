package app.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.web.bridge.net.WebViewCallbacks;
import app.ui.dialog.LoadingDialog;
import app.web.bridge.CommonWebChromeClient;
import app.web.bridge.CommonWebViewClient;
import app.webh5.module.WebH5Utils;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.WebViewCallback;
import app.webview.callback.WebViewDefaults;
import common.util.AppContextHolder;
import app.log.Logger2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * WebView业务基类
 */
public abstract class BaseWebActivity<VM extends CommonVM> extends BaseTrackActivity<VM> {
    /**
     * Created in onCreate after super.onCreate, which has already run initViews. Every use is
     * null-checked.
     */
    public LoadingDialog loadingDialog;
    /**
     * Backs the getCachedView override below in place of BaseActivity.viewCache.
     */
    public Map<Integer, View> viewCache8 = new LinkedHashMap<>();
    /**
     * currentUrl follows each page start, while initialUrl keeps the URL from getUrl.
     */
    public String currentUrl = "";
    public String initialUrl = "";

    public abstract String getUrl();

    /**
     * Runs from BaseActivity.onCreate after initBaseUI, so the web layout from getLayoutId is
     * already inflated.
     */
    @Override
    public void initViews() {
        long now = System.currentTimeMillis();
        String url = getUrl();
        // A null URL is treated as empty. An empty URL stops after the web view is configured, and
        // nothing is loaded.
        if (url == null) {
            url = "";
        }
        currentUrl = initialUrl = url;

        // The translucent window and the transparent web view background let whatever is behind
        // the page show through.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ((CommonWebView) getCachedView(R.id.mWebView)).setWebChromeClient(new WebChromeClientImpl());
        ((CommonWebView) getCachedView(R.id.mWebView)).setWebViewClient(new WebViewClientImpl());
        ((CommonWebView) getCachedView(R.id.mWebView)).setCommonWebViewListener(new WebViewListener());
        ((CommonWebView) getCachedView(R.id.mWebView)).setIsCanDownloadApk(true);
        ((CommonWebView) getCachedView(R.id.mWebView)).setIsCanSaveImageOnLongPress(true);
        ((CommonWebView) getCachedView(R.id.mWebView)).setBackgroundColor(Color.TRANSPARENT);
        ((CommonWebView) getCachedView(R.id.mWebView)).setMTCommandScriptListener(new WebViewCallbacks());
        AppCompatImageView it = ((AppCompatImageView) getCachedView(R.id.mWebBackView));
        it.setOnClickListener(new WebBackClickListener(it, 1000, this));

        // The static DefaultProtocolHandlers.mediaHandler is overwritten by each web activity that
        // reaches this line, so the most recent one receives media requests.
        ShareDelegate del = new ShareDelegate(this);
        DefaultProtocolHandlers.mediaHandler = del;

        String url2 = initialUrl;
        if (TextUtils.isEmpty(url2)) {
            return;
        }
        if (url2 != null && url2.startsWith("zip://")) {
            Uri uri = Uri.parse(url2);
            String modularId = uri.getQueryParameter("modular");
            String localPath = "webH5/%s/%s";
            Object[] args = new Object[]{modularId, uri.getQueryParameter("zip")};
            localPath = String.format(localPath, args);
            String assetZipPath = url2.substring(6, url2.indexOf('?'));
            String filePathPrefix = WebH5Utils.getModuleFilePath(modularId, assetZipPath);
            String tmpUrl = "file://" + filePathPrefix;
            CommonWebView webView = (CommonWebView) getCachedView(R.id.mWebView);
            HashMap tmpHeader = new HashMap<String, String>();
            tmpHeader.put("language", "en");
            webView.loadRedirectPage(tmpUrl, modularId, localPath, "", tmpHeader);
            return;
        }
        // Any other URL becomes the web view's redirectUrl, with extra data, init params and
        // headers cleared, and is loaded through reloadWithCacheOption(false).
        CommonWebView webView = (CommonWebView) getCachedView(R.id.mWebView);
        webView.redirectUrl = url2;
        webView.newExtraData = null;
        webView.newExtraJsInitParams = null;
        webView.extraHeaders = null;
        if (TextUtils.isEmpty(url2)) {
            return;
        }
        if (!TextUtils.isEmpty(null)) {
            WebH5Utils.runOnExternalStorage(null, null, webView);
        } else {
            webView.reloadWithCacheOption(false);
        }
    }

    /**
     * 点击底部虚拟按键中，显示的系统“返回”键时。
     */
    @Override
    public void onBackPressed() {
        // Web history is used first. The activity closes only when the web view is absent or
        // cannot go back.
        if (((CommonWebView) getCachedView(R.id.mWebView)) != null && (((CommonWebView) getCachedView(R.id.mWebView)).canGoBack())) {
            ((CommonWebView) getCachedView(R.id.mWebView)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * BaseActivity calls getCachedView virtually, so every lookup in this activity, including
     * those in initBaseUI, uses viewCache8. As in the base class, null results are not cached.
     */
    @Override
    public View getCachedView(@IdRes int id) {
        Map<Integer, View> cache = viewCache8;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.da_activity_base_web;
    }

    /**
     * webview即将开始加载
     */
    public void onPageStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to the web view after the normal activity handling.
        if (((CommonWebView) getCachedView(R.id.mWebView)) != null) {
            ((CommonWebView) getCachedView(R.id.mWebView)).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Subclasses choose the files and report the intent and URIs through callback.
     */
    public abstract void chooseFile(FragmentActivity hostActivity, CommonWebView webView, ChooseVideoProtocol.VideoChooserParams videoChooserParams, Function2<? super Intent, ? super List<Uri>, Unit> callback);

    /**
     * 处理自定义scheme
     *
     * @param url       收到的url
     * @param mTWebView webView引用
     * @return 是否拦截该url后续的处理
     */
    public abstract boolean handleCustomScheme(CommonWebView mTWebView, Uri url);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy removes this activity from
        // CallbackRegistry.
        if (((CommonWebView) getCachedView(R.id.mWebView)) != null) {
            ((CommonWebView) getCachedView(R.id.mWebView)).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on so the web view follows the activity's state.
        if (((CommonWebView) getCachedView(R.id.mWebView)) != null) {
            ((CommonWebView) getCachedView(R.id.mWebView)).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (((CommonWebView) getCachedView(R.id.mWebView)) != null) {
            ((CommonWebView) getCachedView(R.id.mWebView)).onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log("onStart");
        long now = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.log("onStop");
    }

    /**
     * Page start shows the loading dialog and progress bar and records the URL, and page finish
     * and errors hide both.
     */
    public final class WebViewListener implements WebViewCallback {
        @Override
        public void onPageStarted(WebView mTWebView, String url, Bitmap favicon) {
            BaseWebActivity<VM> host = BaseWebActivity.this;
            Objects.requireNonNull(host);

            LoadingDialog temp = loadingDialog;
            if (temp != null) {
                temp.show();
            }
            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.getCachedView(R.id.mProgressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            Logger2.log("WebView onPageStart = " + url);
            // currentUrl is updated before onPageStart, so subclasses see the new URL.
            host.currentUrl = url;

            Objects.requireNonNull(host);
            BaseWebActivity.this.onPageStart();
        }

        @Override
        public void onPageFinished(WebView mTWebView, String pageEndUrl) {
            BaseWebActivity<VM> host = BaseWebActivity.this;
            Objects.requireNonNull(host);

            LoadingDialog temp;

            temp = loadingDialog;
            if (temp != null) {
                temp.dismiss();
            }

            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.getCachedView(R.id.mProgressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            Logger2.log("WebView onPageSuccess = " + currentUrl);
            CommonWebView webView = (CommonWebView) getCachedView(R.id.mWebView);
            if (webView != null) {
                // A finished page makes the web view visible again after an earlier error hid it.
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView mTWebView, int errorCode, String description, String failingUrl) {
            Logger2.log("WebView onPageError = " + currentUrl);
            Objects.requireNonNull(BaseWebActivity.this);

            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.getCachedView(R.id.mProgressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            LoadingDialog temp = loadingDialog;
            if (temp != null) {
                temp.dismiss();
            }

            CommonWebView webView = (CommonWebView) getCachedView(R.id.mWebView);
            if (webView != null) {
                // INVISIBLE, unlike GONE, keeps the web view's space in the layout.
                webView.setVisibility(View.INVISIBLE);
            }

        }

        public WebViewListener() {
        }

        @Override
        public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            return false;
        }

        @Override
        public boolean handleIntent(Context context, Intent intent, String referrer) {
            // Intents and URIs are handed to the shared logic in WebViewDefaults.
            return WebViewDefaults.startActivityIfResolvable(this, context, intent, referrer);
        }

        @Override
        public boolean onPageReady(CommonWebView commonWebView) {
            return false;
        }

        @Override
        public boolean handleUri(CommonWebView commonWebView, Uri uri) {
            return WebViewDefaults.shouldOverrideUrl(this, commonWebView, uri);
        }

        @Override
        public boolean handleUriFallback(CommonWebView view, Uri uri) {
            return false;
        }

        /**
         * 自定义Scheme处理
         */
        @Override
        public boolean shouldOverrideUri(CommonWebView mTWebView, Uri url) {
            if (url == null) {
                return false;
            }
            Objects.requireNonNull(BaseWebActivity.this);
            if (!TextUtils.isEmpty("dreamavatar") && "dreamavatar".equalsIgnoreCase(url.getScheme())) {
                return BaseWebActivity.this.handleCustomScheme(mTWebView, url);
            }
            return false;
        }
    }

    /**
     * This client also ends the loading UI on page finish, so dismiss may run from both it and
     * WebViewListener.
     */
    public final class WebViewClientImpl extends CommonWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            handlePageFinished(view, url, false);
            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.getCachedView(R.id.mProgressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            LoadingDialog temp = loadingDialog;
            if (temp != null) {
                temp.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BaseWebActivity<VM> host = BaseWebActivity.this;
            Objects.requireNonNull(host);

            // URL loading decisions are left entirely to CommonWebViewClient.
            boolean result = WebViewClientImpl.super.shouldOverrideUrlLoading(view, url);

            return result;
        }
        public WebViewClientImpl() {
        }

    }

    public final class WebChromeClientImpl extends CommonWebChromeClient {
        @Override
        public void onRenderCrash(boolean isCrashed) {
        }

        public WebChromeClientImpl() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebChromeClientImpl.super.onProgressChanged(view, newProgress);
            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.getCachedView(R.id.mProgressBar);
            if (progressBar != null) {
                // The progress value is set on the progress bar exactly as received.
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebChromeClientImpl.super.onReceivedTitle(view, title);
            boolean it = title.length() > 0;
            if (it) {
                if (title.startsWith("h5")) {
                    return;
                }
                if (title.startsWith("http")) {
                    return;
                }
                ((AppCompatTextView) BaseWebActivity.this.getCachedView(R.id.mWebTitleText)).setText(title);
            }
        }

        /**
         * 权限请求回调，仅在已获得相机权限时继续处理
         */
        @Override
        public void handlePermissionRequest(int requestId, String name, boolean onGranted) {
            String[] temp = new String[]{"android.permission.CAMERA"};
            boolean allAllow = true;
            int index = 0;
            while (true) {
                if (index >= temp.length) {
                    break;

                } else {
                    String it = temp[index];
                    // The check uses the application context from AppContextHolder, not this
                    // activity.
                    boolean permAllow = (ContextCompat.checkSelfPermission(AppContextHolder.getContext(), it) == PackageManager.PERMISSION_GRANTED);
                    if (!permAllow) {
                        allAllow = false;
                        break;
                    }
                    index++;
                }
            }
            // No permission is requested here. When the check fails the method returns, and
            // super.handlePermissionRequest is not called.
            if (!allAllow) {
                return;
            }
           super.handlePermissionRequest(requestId, name, onGranted);
        }

    }
}
