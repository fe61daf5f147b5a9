/*
 * Adapts a RedeemConfirmCallback to a dialog button listener: any press calls onConfirm and
 * ignores both the dialog and which button was pressed.
 */
package app.vip.text;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
	public final RedeemDialogs.RedeemConfirmCallback callback;

	public CallbackClickListener(RedeemDialogs.RedeemConfirmCallback callback) {
		this.callback = callback;
	}


	public final void onClick(DialogInterface dialog, int which) {
		this.callback.onConfirm();
	}
}
