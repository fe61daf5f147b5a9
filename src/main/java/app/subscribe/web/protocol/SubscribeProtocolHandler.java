/*
 * Routes subscription commands from web pages to native scripts, using the host of the command
 * URI. handleWebView answers whether a URI's host is one this handler accepts, and handleActivity
 * then builds the matching MTSub script from the activity, web view and URI and runs it. Both
 * methods rely on the same seven host names, so a new command needs both an entry in
 * supportedHosts and a branch in handleActivity.
 */
package app.subscribe.web.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.script.WebScriptHandler;

import com.renvozo.library.mtsubxml.h5.script.MTSubGetConfigScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubGoSubscribeSettingsScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubPayScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubRequestScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubShowSubscribeDialogScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubShowVipDialogScript;
import com.renvozo.library.mtsubxml.h5.script.MTSubTopScript;
import com.renvozo.webview.core.CommonWebView;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SubscribeProtocolHandler extends WebScriptHandler {

	/**
	 * Looked up with List.contains, so matching is exact and case-sensitive: "Pay" or "pay " is
	 * rejected.
	 */
	public final List<String> supportedHosts = CollectionsKt.listOf(new String[]{
		"pay",
		"tapOfSubscribe",
		"goSettingsOfSubscribe",
		"showBottomSheetOfSubscribe",
		"showDialogOfSubscribe",
		"requestOfSubscribe",
		"getConfigOfSubscribe"
	});

	@Override
	public boolean handleActivity(Activity activity, CommonWebView webView, Uri uri) {
		String host = uri.getHost();

		// Intrinsics.areEqual is null-safe, so a URI without a host falls through every branch and
		// runs no script.
		if (Intrinsics.areEqual(host, "pay")) {
			new MTSubPayScript(activity, webView, uri).execute();
		} else {
			if (Intrinsics.areEqual(host, "tapOfSubscribe")) {
				MTSubTopScript script = new MTSubTopScript(activity, webView, uri);
				script.execute();
			} else if (Intrinsics.areEqual(host, "goSettingsOfSubscribe")) {
				MTSubGoSubscribeSettingsScript script = new MTSubGoSubscribeSettingsScript(activity, webView, uri);
				script.execute();
			} else if (Intrinsics.areEqual(host, "showBottomSheetOfSubscribe")) {
				MTSubShowSubscribeDialogScript script = new MTSubShowSubscribeDialogScript(activity, webView, uri);
				script.execute();
			} else if (Intrinsics.areEqual(host, "showDialogOfSubscribe")) {
				MTSubShowVipDialogScript script = new MTSubShowVipDialogScript(activity, webView, uri);
				script.execute();
			} else if (Intrinsics.areEqual(host, "requestOfSubscribe")) {
				MTSubRequestScript script = new MTSubRequestScript(activity, webView, uri);
				script.execute();
			} else if (Intrinsics.areEqual(host, "getConfigOfSubscribe")) {
				MTSubGetConfigScript script = new MTSubGetConfigScript(activity, webView, uri);
				script.execute();
			}
		}
		// The result depends only on whether the web view has a command script handler, not on
		// whether a branch above matched, so an unknown host can still return true.
		return webView.getCommandScriptHandler() != null;
	}

	@Override
	public boolean handleWebView(CommonWebView webView, Uri uri) {
		if (uri == null || TextUtils.isEmpty(uri.getHost())) {
			return false;
		}
		Collection hosts = this.supportedHosts;
		String host = uri.getHost();
		return hosts.contains(host);
	}

}
