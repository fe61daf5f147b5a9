package lib.vip.sub.xml.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import lib.vip.sub.core.base.config.SubConfig

/**
 * Made by reflection from the Google-channel module (absent from this build) to add Google sign-in
 * to a subscription dialog.
 */
interface GoogleLoginHelperCreator {
    fun create(fragment: Fragment, part: VipSubFragmentPartOfGoogleLogin): LifecycleObserver
}

/**
 * The Google-channel part of the subscription dialog: before paying it hands on the Google token
 * the window config gave, or null (no payment) when there is none.
 */
class VipSubFragmentPartOfGoogleLogin {

    var googleLoginHelper: LifecycleObserver? = null

    fun checkProductPaymentSubmit(block: (String?) -> Unit) {
        // An empty token becomes null, which the block takes as no payment.
        block(SubConfig.googleToken.ifEmpty { null })
    }
}
