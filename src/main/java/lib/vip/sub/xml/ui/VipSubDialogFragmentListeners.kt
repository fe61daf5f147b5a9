package lib.vip.sub.xml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil

/** Hides the agreement tip of the subscription dialog two seconds after it showed. */
class HideAgreementTipsRunnable(private val fragment: VipSubDialogFragment) : Runnable {
    override fun run() {
        // Only hides the tip; the two-second delay is set by whoever posts this runnable.
        fragment.hideAgreementTips()
    }
}

/** Closes the subscription dialog once its exit animation ends. */
class ExitAnimatorListener(private val fragment: VipSubDialogFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Allows state loss because the animation may end after the fragment's state was saved.
        fragment.dismissAllowingStateLoss()
    }
}

/** The button of a product's popup: goes on with the payment it held back. */
class PayPopupButtonClick(
        private val fragment: VipSubDialogFragment,
        private val bindId: String,
        private val platform: MTSubConstants.OwnPayPlatform?
) : Runnable {
    override fun run() {
        // Does nothing when the presenter is already gone.
        fragment.presenter?.pay(bindId, platform)
    }
}

/** After the login that the redeem code entry asked for, opens the redeem code page. */
class RedeemCodeLoginCallback(private val fragment: VipSubDialogFragment) : AccountsBaseUtil.LoginCallback() {
    override fun onLoginSuccess() {
        // The VIP info is refreshed for the new login before the redeem page opens.
        fragment.refreshVipInfo()
        fragment.presenter?.showRedeemCode()
    }
}
