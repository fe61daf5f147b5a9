/*
 * Dialog button listener that reports a PayResultData of true and true for the product to the
 * SubscribeView, if one is set, then calls the confirm callback.
 */
package app.vip.text;

import android.content.DialogInterface;

import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;

public final class PayConfirmClickListener implements DialogInterface.OnClickListener {
	public final SubscribeView listener;
	public final ProductListData.ProductItem product;
	public final RedeemDialogs.RedeemConfirmCallback confirmCallback;

	public PayConfirmClickListener(
			SubscribeView subscribeView,
			ProductListData.ProductItem product,
			RedeemDialogs.RedeemConfirmCallback confirmCallback) {
		this.listener = subscribeView;
		this.product = product;
		this.confirmCallback = confirmCallback;
	}


	public final void onClick(DialogInterface dialog, int which) {
		SubscribeView subscribeView = this.listener;
		if (subscribeView != null) {
			subscribeView.showPayDialog(new PayResultData(true, true), this.product);
		}

		// This runs even when the view is null, so confirmCallback must be non-null or the press
		// throws NullPointerException.
		this.confirmCallback.onConfirm();
	}
}
