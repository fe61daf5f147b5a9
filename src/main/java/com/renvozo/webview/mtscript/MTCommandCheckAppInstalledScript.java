/*
 * Tells a page which of the listed app packages are installed. Each package name is checked in
 * list order. The reply carries an array of 1 or 0 flags in that same order, tagged with platform
 * android and the request's handler code.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.renvozo.account.util.CommonUtils;
import app.webview.script.BaseScript2;

public class MTCommandCheckAppInstalledScript extends BaseScript2 {
	public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView commonWebView, Uri uri) {
		super(activity, commonWebView, uri);
	}

	@Override
	public boolean isNeedProcessInterval() {
		return false;
	}

	@Override
	public boolean execute() {
		requestParams(new ParamRequest(Model.class) {
			@Override
			public void handleModel(UnProguard model) {
				Model _model = (Model) model;
				// A null or empty package list posts no reply at all.
				if (_model.packages != null && _model.packages.size() > 0) {
					Object[] result = checkAppInstalled(_model.packages);
					// Arrays.toString renders the flags as, say, [1, 0, 1] for three packages,
					// which drops straight into the script as a JavaScript array literal.
					doJsPostMessage("javascript:MTJs.postMessage({handler:" + getHandlerCode() + ",result:{platform:'android',apps:" + Arrays.toString(result) + "}});");
				}
			}
		});
		return true;
	}

	private Object[] checkAppInstalled(List<String> packages) {
		final ArrayList<Integer> result = new ArrayList<>();
		for (String pkg : packages) {
			result.add(CommonUtils.isPackageInstalled(pkg)?1:0);
		}
		return result.toArray();
	}

	public static class Model implements UnProguard {
		public List<String> packages;
		public List<String> schemes;
	}
}
