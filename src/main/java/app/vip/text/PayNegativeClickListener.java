/*
 * Dialog button listener that asks the SubscribeView, if one is set, to show the order detail with
 * false for the product, then calls the confirm callback.
 */
package app.vip.text;

import android.content.DialogInterface;

import app.data.model.ProductListData;
import app.support.util.SubscribeView;

public final class PayNegativeClickListener implements DialogInterface.OnClickListener {
	public final SubscribeView listener;
	public final ProductListData.ProductItem product;
	public final RedeemDialogs.RedeemConfirmCallback confirmCallback;

	public PayNegativeClickListener(
			SubscribeView listener,
			ProductListData.ProductItem product, RedeemDialogs.RedeemConfirmCallback confirmCallback) {
		this.listener = listener;
		this.product = product;
		this.confirmCallback = confirmCallback;
	}


	public final void onClick(DialogInterface dialog, int which) {
		SubscribeView subscribeView = this.listener;
		if (subscribeView != null) {
			subscribeView.showOrderDetail(false, this.product);
		}

		// Unlike the view, this call is not guarded, so a null confirmCallback makes the press
		// throw NullPointerException.
		this.confirmCallback.onConfirm();
	}
}
