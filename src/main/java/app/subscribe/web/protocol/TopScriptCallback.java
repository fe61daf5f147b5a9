/*
 * Handles the redemption step for a code entered on the subscription top page. onStart shows the
 * loading dialog. onSuccess receives the code: if it is empty it answers the page at once,
 * otherwise it passes the code to VipSubApiHelper.transferGIDRight with a TopScriptVipCallback,
 * which then owns the remaining UI and the page reply. onError picks a toast from the error and
 * sends the error message to the page.
 */
package app.subscribe.web.protocol;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.h5.script.MTSubTopScript;

import app.data.model.ErrorData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import subscribe.banner.BannerContract;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import org.json.JSONObject;

public final class TopScriptCallback implements BannerContract {

				public final MTSubTopScript script;
				public final MTSubWindowConfig config;
				public final MTSubTopScript.Model model;

				public TopScriptCallback(MTSubTopScript script, MTSubWindowConfig config, MTSubTopScript.Model model) {
								this.script = script;
								this.config = config;
								this.model = model;
				}

				@Override
				public void onSuccess(Object request) {
								// The request must be a non-null String: any other type throws
								// ClassCastException, and null fails on length() below.
								String code = (String) request;
								MTSubTopScript script = this.script;
								// The window callback is read from the config at this moment and
								// handed to TopScriptVipCallback, which checks it for null.
								SubscribeView vipWindowCallback = this.config.getVipWindowCallback();
								MTSubTopScript.Model model = this.model;
								MTSubWindowConfig config = this.config;
								boolean isEmpty;
								if (code.length() == 0) {
												isEmpty = true;
								} else {
												isEmpty = false;
								}

								// An empty code is reported as success without calling the API.
								if (isEmpty) {
												script.dismissLoadingDialog();
												script.showToast(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, config);
												HandlerMeta meta = new HandlerMeta(0, null, model, null, null, 27);
												script.evaluateJavascript(new WebViewResult(script.getHandlerCode(), meta, new JSONObject()));
								} else {
												// The loading dialog stays up on this path;
												// TopScriptVipCallback dismisses it later in its
												// onSuccess and onStop.
												VipSubApiHelper.INSTANCE.transferGIDRight(config.getAppId(), code, new TopScriptVipCallback(script, config, model, vipWindowCallback));
								}

				}

				@Override
				public void onStart() {
								script.showLoadingDialog(config);
				}

				@Override
				public boolean isVisible() {
								return true;
				}

				@Override
				public void onError(ErrorData error) {
								script.dismissLoadingDialog();
								// The checks run in order, so an error that matches group B and is
								// also code 20017 gets the group B toast.
								if (CommonUtils.isErrorCodeGroupB(error)) {
												script.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, config);
								} else if (CommonUtils.isErrorCode20017(error)) {
												script.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, config);
								} else {
												script.showToast(R.string.mtsub_vip__vip_sub_network_error, config);
								}

								BaseScript2 baseScript = script;
								String handlerCode = baseScript.getHandlerCode();
								String message = error.getMessage();
								// On failure the page gets an empty JSON body, with the error
								// message carried in the HandlerMeta.
								HandlerMeta meta = new HandlerMeta(0, message, model, null, null, 25);
								JSONObject body = new JSONObject();
								baseScript.evaluateJavascript(new WebViewResult(handlerCode, meta, body));
				}

				/**
				 * Does nothing, so the loading dialog closes only where onSuccess or onError
				 * dismisses it, or through TopScriptVipCallback.
				 */
				@Override
				public void onStop() {
				}

				@Override
				public boolean isLoading() {
								return true;
				}

				@Override
				public boolean hasMore() {
								return true;
				}

				@Override
				public boolean isEnabled() {
								return true;
				}
}
