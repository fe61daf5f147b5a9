/*
 * Confirms a redeem dialog by handing the chosen product item to the fragment's
 * logValidContractChanged; confirming does nothing else.
 */
package app.vip.banner;

import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment;

import app.data.model.ProductListData;
import app.vip.text.RedeemDialogs;

public final class ShowDialogAction implements RedeemDialogs.RedeemConfirmCallback {

	public final MDSubDialogFragment fragment;
	public final ProductListData.ProductItem dialogRequest;

	public ShowDialogAction(MDSubDialogFragment fragment, 
			ProductListData.ProductItem dialogRequest) {
		this.fragment = fragment;
		this.dialogRequest = dialogRequest;
	}

	@Override
	public void onConfirm() {
		fragment.logValidContractChanged(dialogRequest);
	}
}
