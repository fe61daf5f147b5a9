package app.vip.banner;

import app.data.model.ProductListData;
import app.vip.text.RedeemDialogs;

/**
 * Passes the product to the fragment when the dialog is confirmed
 */
public final class ConfirmCallback implements RedeemDialogs.RedeemConfirmCallback {

    /**
     * Fragment that receives the product on confirm.
     */
    public final VipSubFragment host;

    public final ProductListData.ProductItem contract;

    @Override
    public void onConfirm() {
        // Passes the product item, stored here as contract, to the fragment.
        this.host.updateUserInfo(this.contract);
    }

    public ConfirmCallback(VipSubFragment host, ProductListData.ProductItem contract) {
        this.host = host;
        this.contract = contract;
    }
}
