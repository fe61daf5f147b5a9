/*
 * Lets a page on a white-listed host send an Android broadcast. Parameters arrive as raw JSON
 * text. handleJson builds a Model from its action and data fields and passes it to handleModel,
 * which calls broadcast. broadcast sends only actions with the package prefix and attaches data
 * and the web view's current URL as extras. Receivers must hold a permission named after the app
 * package, and the default reply is posted after a successful send.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webh5.module.WebUtils;
import app.webview.script.BaseScript2;

import org.json.JSONObject;

public class MTCommandBroadcastScript extends BaseScript2 {
	public MTCommandBroadcastScript(Activity activity, CommonWebView commonWebView, Uri uri) {
		super(activity, commonWebView, uri);
	}

	@Override
	public boolean isNeedProcessInterval() {
		return false;
	}

	@Override
	public boolean execute() {
		// Pages on other hosts get no broadcast and no reply, yet execute returns true as on the
		// normal path.
		if (!isWhiteListHost()) {
			WebUtils.logDebug("MTScript", "current url is not in WHITE LIST.");
			return true;
		}

		requestParams(new ParamRequest<Model>(Model.class) {
			@Override
			public void handleJson(String originParam) {
				// A null parameter string ends here, with no broadcast and no reply.
				if (originParam == null) {
					return;
				}
				Model model = new Model();
				// optString gives an empty string for a missing key, so an object without action
				// reaches broadcast and is dropped there. Malformed JSON is swallowed and leaves
				// both fields null, which broadcast also drops.
				try {
					JSONObject json = new JSONObject(originParam);
					model.action = json.optString("action");
					model.data = json.optString("data");
				} catch (Exception e) {
					// ignore this.
				}
				handleModel(model);
			}

			@Override
			public void handleModel(Model model) {
				MTCommandBroadcastScript.this.broadcast(model);
			}
		});
		return true;
	}

	private void broadcast(Model model) {
		// Only actions starting with "com.renvozo" may be broadcast; an empty or missing action
		// sends nothing.
		if (TextUtils.isEmpty(model.action) || !model.action.startsWith("com.renvozo")) {
			return;
		}
		try {
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent(model.action);
				String data = model.data;
				if (data != null) {
					intent.putExtra("data", data);
				}
				intent.putExtra("source_url", getWebView().getUrl());
				// The receiver permission is the package name plus a fixed suffix: a package a.b
				// gives a.b.MT_ACCOUNT_LOGIN.
				activity.sendBroadcast(intent, activity.getPackageName() + ".MT_ACCOUNT_LOGIN");

				WebUtils.logInfo("MTScript",
						"send broadcast - action:" + model.action + " data:" + model.data + " url: " + intent.getStringExtra("source_url"));
				// Reached only when an activity exists and sending did not throw. A null activity
				// or an exception means no reply.
				doJsPostMessage(getDefaultCmdJsPost());
			}
		} catch (Exception e) {
			WebUtils.logError("CommonWebView", e.toString(), e);
		}
	}

	public static class Model implements UnProguard{
		public String action;
		public String data;
		@Override
		public String toString() {
			return "Model{" +
					"action='" + action + '\'' +
					", data='" + data + '\'' +
					'}';
		}
	}


}
