/*
 * Dialog button listener that, for one product, asks the SubscribeView to show the order detail
 * with true and then shows the pay dialog with a PayResultData built from false and true.
 */
package app.vip.text;

import android.content.DialogInterface;

import app.data.model.PayResultData;
import app.data.model.ProductListData;
import app.support.util.SubscribeView;

public final class PayCancelClickListener implements DialogInterface.OnClickListener {
	public final SubscribeView listener;
	public final ProductListData.ProductItem product;

	public PayCancelClickListener(SubscribeView subscribeView, ProductListData.ProductItem product) {
		this.listener = subscribeView;
		this.product = product;
	}


	public final void onClick(DialogInterface dialog, int which) {
		SubscribeView subscribeView = this.listener;
		// With a null view the press does nothing; when a view is set, both calls always run, in
		// this order.
		if (subscribeView != null) {
			subscribeView.showOrderDetail(true, this.product);
		}

		subscribeView = this.listener;
		if (subscribeView != null) {
			subscribeView.showPayDialog(new PayResultData(false, true), this.product);
		}
	}
}
