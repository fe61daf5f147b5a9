/*
 * Reports a pop-up click, then fetches a base token for the fragment's operator and observes the
 * result under the fragment's lifecycle. A null token runs the failure handler, otherwise it
 * performs a quick login; both paths pass the fragment's dialogItemClick.
 */
package com.renvozo.library.account.activity.screen.fragment

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import account.net.interceptor.AccountStatistics

class QuickLoginPopUpAction(private val fragment: AdQuickLoginFragment, private val activity: BaseAccountSdkActivity) :
    () -> Unit {

    override fun invoke(): Unit = onPopUpClick()

    private fun onPopUpClick() {

        AccountStatistics.reportEventWithValue(
            SceneType.AD_HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(fragment.mobileOperator)
        )

        fragment.loginViewModel.run {
            // The mobileOperator force-unwrap throws unless onViewCreated has passed its operator
            // check.
            fetchBaseToken(activity, fragment.mobileOperator!!, "activity_pop_up")
        }.observe(fragment) {
            if (null == it) {
                // A null token means the fetch failed, so the failure handler gets
                // dialogItemClick, which leads to onDialogConfirmed.
                fragment.loginViewModel.onQuickLoginFailed(
                    activity, fragment.dialogItemClick
                )
                return@observe
            }
            fragment.loginViewModel.quickLogin(activity, fragment.mobileOperator!!, it, null, fragment.dialogItemClick)
        }
    }
}
