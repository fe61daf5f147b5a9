/*
 * Handles the result of the GID right transfer started by TopScriptCallback. On success it hides
 * the VIP window content if a window callback was given, closes the loading dialog, shows a
 * success toast and sends an empty JSON result to the page. On error it shows a toast chosen from
 * the error and sends the error message. The loading dialog opened by onStart is closed in
 * onSuccess and onStop.
 */
package app.subscribe.web.protocol;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.h5.script.MTSubTopScript;

import app.data.model.ErrorData;
import com.renvozo.account.util.CommonUtils;
import app.support.util.SubscribeView;
import subscribe.banner.BannerContract;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import org.json.JSONObject;

public final class TopScriptVipCallback implements BannerContract {

  public final MTSubTopScript script;
  public final MTSubWindowConfig config;
  public final MTSubTopScript.Model model;
  /**
   * May be null when the window config has no VIP window callback; onSuccess checks it before use.
   */
  public final SubscribeView vipWindowCallback;

  public TopScriptVipCallback(MTSubTopScript script, MTSubWindowConfig config, MTSubTopScript.Model model, SubscribeView vipWindowCallback) {
	this.script = script;
	this.config = config;
	this.model = model;
	this.vipWindowCallback = vipWindowCallback;
  }

  @Override
  public void onSuccess(Object request) {
	SubscribeView vipWindowCallback = this.vipWindowCallback;
	if (vipWindowCallback != null) {
	  vipWindowCallback.hideContent();
	}

	this.script.dismissLoadingDialog();
	script.showToast(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, this.config);
	BaseScript2 baseScript = this.script;
	String handlerCode = baseScript.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(0, null, this.model, null, null, 27);
	JSONObject body = new JSONObject();
	baseScript.evaluateJavascript(new WebViewResult(handlerCode, meta, body));
  }

  @Override
  public void onStart() {
	this.script.showLoadingDialog(this.config);
  }

  @Override
  public boolean isVisible() {
	return true;
  }

  @Override
  public void onError(ErrorData error) {
	// Order matters: group B is checked before 20017 and group A, so an error that matches several
	// checks gets the first matching toast.
	if (CommonUtils.isErrorCodeGroupB(error)) {
	  this.script.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, this.config);
	} else if (CommonUtils.isErrorCode20017(error)) {
	  this.script.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, this.config);
	} else if (CommonUtils.isErrorCodeGroupA(error)) {
	  this.script.showToast(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, this.config);
	} else {
	  this.script.showToast(R.string.mtsub_vip__vip_sub_network_error, this.config);
	}
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	String message = error.getMessage();
	// onError does not dismiss the loading dialog itself; only onSuccess and onStop do.
	HandlerMeta meta = new HandlerMeta(0, message, this.model, null, null, 25);
	JSONObject body = new JSONObject();
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, body));
  }

  @Override
  public void onStop() {
	this.script.dismissLoadingDialog();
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
