/*
 * Confirm callback for the redeem dialog that starts a payment. On confirm it gets the dialog
 * fragment's presenter and calls pay with the platform code and OwnPayPlatform given to the
 * constructor.
 */
package app.vip.banner;

import lib.vip.sub.xml.ui.VipSubDialogPresenter;

import com.renvozo.library.mtsub.core.config.MTSubConstants.OwnPayPlatform;
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;

import app.vip.text.RedeemDialogs;

/**
 * Triggered when the dialog is confirmed, to pay with the selected platform
 */
public final class PayCallback implements RedeemDialogs.RedeemConfirmCallback {

    public final VipSubDialogFragment fragment;

    public final String platformCode;

    public final OwnPayPlatform platform;

    @Override
    public void onConfirm() {
        // The presenter is fetched when the dialog is confirmed; if it is null, confirming does
        // nothing and no payment starts.
        VipSubDialogPresenter it = this.fragment.getPresenter();
        if (it != null) {
            it.pay(this.platformCode, this.platform);
        }
    }

    public PayCallback(VipSubDialogFragment fragment, String platformCode, OwnPayPlatform platform) {
        this.fragment = fragment;
        this.platformCode = platformCode;
        this.platform = platform;
    }
}
