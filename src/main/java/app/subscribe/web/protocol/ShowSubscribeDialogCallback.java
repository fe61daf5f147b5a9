/*
 * Reports what happens in a native subscription bottom sheet back to the web page that asked for
 * it. Each PayView hook builds a HandlerMeta tagged with the request's model and evaluates a
 * WebViewResult under the script's handler code. The two waiting hooks send an error code and
 * message with no body, onBack and onRetry each send a one-flag map, and showResult sends the
 * transaction progress.
 */
package app.subscribe.web.protocol;

import com.renvozo.library.mtsubxml.h5.script.MTSubShowSubscribeDialogScript;

import java.util.HashMap;
import java.util.Map;

import app.data.model.ProgressCheckData;
import app.data.model.ProgressCheckDataForH5;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;
import app.support.util.PayView;

public final class ShowSubscribeDialogCallback implements PayView {

  public final MTSubShowSubscribeDialogScript script;
  public final MTSubShowSubscribeDialogScript.Model model;

  public ShowSubscribeDialogCallback(MTSubShowSubscribeDialogScript script, MTSubShowSubscribeDialogScript.Model model) {
	this.script = script;
	this.model = model;
  }

  @Override
  public void showWaiting() {
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	// Sends code 403 with the message "Pay Cancelled" and a null body, so the page receives only
	// the code and message; hideWaiting sends 400 with "Pay Failed" the same way.
	HandlerMeta meta = new HandlerMeta(403, "Pay Cancelled", this.model, null, null, 24);
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
  }

  @Override
  public void hideWaiting() {
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(400, "Pay Failed", this.model, null, null, 24);
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
  }

  @Override
  public void onBack() {
	Map map = new HashMap(4);
	// onBack reports loginStateChanged as true; the map holds only that one key.
	map.put("loginStateChanged", true);
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(0, null, this.model, null, null, 27);
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, map));
  }

  @Override
  public void onRetry() {
	Map map = new HashMap(4);
	// Same shape as onBack but with the key closed, so the page tells the two apart by key rather
	// than by code.
	map.put("closed", true);
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(0, null, this.model, null, null, 27);
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, map));
  }

  @Override
  public void showResult(ProgressCheckData progressCheckData) {
	BaseScript2 script = this.script;
	String handlerCode = script.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(0, null, this.model, null, null, 27);
	int transactionType = progressCheckData.getTransactionType();
	// The id goes through String.valueOf, so the page receives it as a string whatever its type in
	// ProgressCheckData.
	String transactionId = String.valueOf(progressCheckData.getTransactionId());
	int transactionStatus = progressCheckData.getTransactionStatus();
	int deliveryStatus = progressCheckData.getDeliveryStatus();
	int payStatus = progressCheckData.getPayStatus();
	// Only these five values are read from ProgressCheckData, so no other field of it reaches the
	// page.
	ProgressCheckDataForH5 dataForH5 = new ProgressCheckDataForH5(transactionType, transactionId, transactionStatus, deliveryStatus, payStatus);
	script.evaluateJavascript(new WebViewResult(handlerCode, meta, dataForH5));
  }
}
