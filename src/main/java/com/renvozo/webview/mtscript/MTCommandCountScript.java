/*
 * Passes a page's logging event to the app. When an eventId is present, the event goes to the web
 * view's log event listener if one is set, and otherwise to the command listener's openUrl. A null
 * model or empty eventId skips this. The default reply follows unless the activity is gone.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import app.webview.script.BaseScript2;

public class MTCommandCountScript extends BaseScript2 {
	public MTCommandCountScript(Activity activity, CommonWebView commonWebView, Uri uri) {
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
				if (_model == null || TextUtils.isEmpty(_model.eventId)) {
					// do nothing.
				} else {
					Activity activity = getActivity();
					if (activity == null) {
						// Returning here also skips the reply, unlike the empty-eventId case,
						// which still replies.
						return;
					}
					CommonWebView commonWebView = getWebView();
					if (commonWebView != null && commonWebView.getWebPageLogEventListener() != null) {
						commonWebView.getWebPageLogEventListener().onRequest(activity, _model.eventId, _model.attributes, _model.type);
					} else if (commandListener != null) {
						// This fallback passes eventId and attributes but drops type.
						commandListener.openUrl(activity, _model.eventId, _model.attributes);
					}
				}

				doJsPostMessage(getDefaultCmdJsPost());
			}
		});
		return true;
	}

	public static class Model implements UnProguard{
		public String eventId;
		public HashMap<String, String> attributes;
		public String type;
	}
}
