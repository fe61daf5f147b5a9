/*
 * Gives subscription web pages a WebViewHandler base whose calls fall into two groups. Some calls
 * only write a warning under one log tag and return false, an empty string or nothing. The rest
 * forward their arguments, plus this handler, to the matching ProtocolStubs helper.
 * requestPermission is the mixed case: besides logging, it clears the shared
 * WebH5Utils.isDownloading flag and may report a result to the web view. The class is abstract, so
 * it is used through a subclass, which can override any of these defaults.
 */
package app.subscribe.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.log.Logger2;
import util.StringConcat;
import app.webview.callback.ProtocolStubs;
import app.webview.callback.WebViewHandler;
import app.webh5.module.ModuleTaskParams;
import app.webh5.module.WebH5Utils;
import app.webview.permission.PermissionBean;
import app.webview.permission.PermissionRequestFragment;
import app.webview.script.RequestConfig;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/*
 * Web view handler for the subscription pages.
 * Unsupported actions only log a warning; the others use the protocol's default behaviour.
 */
public abstract class DefaultWebProtocol implements WebViewHandler {

	/**
	 * Tag shared by every warning written in this class, so all of its unsupported-call messages
	 * can be filtered together in logcat.
	 */
	private static final String LOG_TAG = "MTSubWeb";

	@Override
	public void openUrl(final Context context, final String url, final HashMap<String, String> argsMap) {
		// The requested url is appended to the warning so the dropped navigation can be
		// identified; the argument map is ignored and nothing is opened.
		Logger2.log(Log.WARN, LOG_TAG, null, StringConcat.concatStrings("not supported: old event ", url));
	}

	@Override
	public void chooseMultipleImages(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2 callback) {
		// Like the other delegating methods, this hands its arguments and this handler to a
		// ProtocolStubs helper; this class never calls the callback itself.
		ProtocolStubs.chooseMultiImages(this, activity, webView, params, callback);
	}

	@Override
	public boolean handleLoading(LoadingProtocol.LoadingData loadingData) {
		return ProtocolStubs.showLoading(this, loadingData);
	}

	@Override
	public boolean isAppInstalled(Context context, String packageName) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support opencamera !");
		// Answers false for every package name, so callers treat any package as not installed.
		return false;
	}

	@Override
	public void refresh() {
		ProtocolStubs.refresh(this);

	}

	@Override
	public void chooseImage(FragmentActivity activity, CommonWebView webView, ChooseImageParams params, Function2 callback) {
		ProtocolStubs.chooseImage(this, activity, webView, params, callback);
	}

	@Override
	public void downloadFile(Context context, final String url, final String cookies,
			final String oss, final String via, final OpenCallback callback) {
		// The callback is never invoked here, so a caller waiting on it for a download result
		// receives no reply.
		Logger2.log(Log.WARN, LOG_TAG, null, "share not supported!");
	}

	@Override
	public void setBounces(final Context context, final boolean b) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support bounce!");
	}

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		return ProtocolStubs.handleIntent(this, context, intent);
	}

	@Override
	public boolean isSupported() {
		// The return value comes from ProtocolStubs.isLoadingShowing, not from any check made in
		// this class.
		return ProtocolStubs.isLoadingShowing(this);
	}

	@Override
	public boolean showDialog(DialogProtocol.DialogData dialogData, DialogCallback dialogCallback) {
		return ProtocolStubs.showDialog(this, dialogData, dialogCallback);
	}

	@Override
	public void setFullscreen(final Context context, final boolean b) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support loading state change !");
	}

	@Override
	public String postForm(final Context context,
			final String url,
			final HashMap<String, String> argsMap,
			final HashMap<String, String> logMap,
			final RequestConfig requestConfig) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support post sync request");
		// An empty string rather than null is returned, so callers can use the result without a
		// null check but cannot tell it from an empty response body.
		return "";
	}

	@Override
	public void requestPermission(Context context, String url, String fileName, ActionCallback actionCallback) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support download file");
		// The cast assumes the action callback is always a ModuleTaskParams; any other type throws
		// ClassCastException.
		ModuleTaskParams downloadCallback = (ModuleTaskParams) actionCallback;
		// The shared download flag is cleared before the forceUpdate check, so it is reset on both
		// the silent path and the reported path.
		WebH5Utils.isDownloading = false;
		// Report the unhandled download back to the web view unless it is a silent (forced) update.
		if (!downloadCallback.forceUpdate) {
			WebH5Utils.ResultCallback listener = downloadCallback.callback;
			// With no listener the result is dropped; when one is set it must be a CommonWebView,
			// because the cast below throws ClassCastException for any other ResultCallback.
			if (listener != null) {
				((CommonWebView) listener).onModuleUnzipResult(1005, false);
			}
		}
	}

	@Override
	public boolean canOpen(Context context, String illegalUrl) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support open album !");
		// Returns false for every url, so this handler never reports a link as openable.
		return false;
	}

	@Override
	public String getResponse(Context context, String url, HashMap<String, String> argsMap, RequestConfig requestConfig) {
		Logger2.log(Log.WARN, LOG_TAG, null, "not support get sync request");
		// Same empty-string result as postForm, whatever the url and arguments.
		return "";
	}

	@Override
	public void requestPermissions(FragmentActivity activity, List<PermissionBean> items, PermissionRequestFragment.PermissionCallback callback) {
		ProtocolStubs.requestPermissions(this, activity, items, callback);
	}

	@Override
	public void setProgress(final int progress) {
		ProtocolStubs.setProgress(this, progress);
	}

	@Override
	public void release3() {
		ProtocolStubs.release3(this);
	}

	@Override
	public void uploadFile(Context context, final String url, final String fileName, final int isVideo,
			final OpenCallback callback) {
		// As with downloadFile, the callback is not called, so upload callers get no completion.
		Logger2.log(Log.WARN, LOG_TAG, null, "share p not supported!");
	}

	@Override
	public void onPageLoaded(Context context, WebView webView, String warnMsg) {
		ProtocolStubs.onPageLoaded(this, context, webView, warnMsg);
	}

	@Override
	public void setRefreshEnabled(boolean enableRefresh) {
		ProtocolStubs.setRefreshEnabled(this, enableRefresh);
	}

	@Override
	public void onResume() {
		ProtocolStubs.onResume(this);
	}

	@Override
	public void finishActivity(Activity activity) {
		ProtocolStubs.finishActivity(this, activity);
	}

	@Override
	public Object getSession() {
		return ProtocolStubs.getExtraObject(this);
	}

	@Override
	public boolean showToast(ToastProtocol.ToastData toastData) {
		return ProtocolStubs.showToast(this, toastData);
	}

	@Override
	public Map getHeaders2() {
		return ProtocolStubs.getExtraMap(this);
	}

	@Override
	public void dismissAll() {
		ProtocolStubs.hideDialog(this);
	}

}
