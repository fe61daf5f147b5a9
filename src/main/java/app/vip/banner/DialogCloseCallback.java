/*
 * Payment re-submit callback for the redeem dialog. On confirm it calls the dialog fragment's
 * onProductPaymentSubmitClick with the fragment's current getChooseType value and 0.
 */
package app.vip.banner;

import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;

import app.data.model.ProductListData;
import app.vip.text.RedeemDialogs;

/**
 * Submits the product payment check again with the fragment's pay platform
 */
public final class DialogCloseCallback implements RedeemDialogs.RedeemConfirmCallback {

    public final VipSubDialogFragment fragment;

    @Override
    public void onConfirm() {
        // The choose type is read when the dialog is confirmed, not when this callback is built,
        // so it reflects the user's latest selection.
        this.fragment.onProductPaymentSubmitClick(this.fragment.getChooseType(), 0);
    }

    public DialogCloseCallback(VipSubDialogFragment fragment, ProductListData.ProductItem productItem) {
        this.fragment = fragment;
    }
}
