/*
 * Holds a payment back until the user confirms a redeem dialog. The script, payment model and
 * window config are captured at construction, and onConfirm starts payment with exactly those
 * values. If the dialog is never confirmed, no payment is started.
 */
package app.subscribe.web.protocol;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.h5.script.MTSubPayScript;

import app.vip.text.RedeemDialogs;

public final class PayCallback implements RedeemDialogs.RedeemConfirmCallback {
	public final MTSubWindowConfig config;
	public final MTSubPayScript.Model model;
	public final MTSubPayScript script;

	public PayCallback(MTSubPayScript script, MTSubPayScript.Model model, MTSubWindowConfig config) {
		this.script = script;
		this.model = model;
		this.config = config;
	}

	@Override
	public void onConfirm() {
		script.startPay(model, config);
	}
}
