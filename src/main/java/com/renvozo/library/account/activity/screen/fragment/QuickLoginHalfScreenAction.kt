/*
 * Runs one half-screen quick-login attempt when invoked as a function. It reports the click event,
 * then fetches a base token and hands the result to QuickLoginResultObserver.
 */
package com.renvozo.library.account.activity.screen.fragment

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import account.flow.listener.screen.QuickLoginResultObserver
import account.net.interceptor.AccountStatistics

internal class QuickLoginHalfScreenAction(
    private val fragment: QuickLoginFragment,
    private val activity: BaseAccountSdkActivity,
    private val operator: MobileOperator
) : () -> Unit {

    override fun invoke() {
        AccountStatistics.reportSceneEvent(
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // The fragment is the lifecycle owner, so the observer follows its lifecycle. Each invoke
        // starts a new fetch with a new observer.
        fragment.loginViewModel.fetchBaseToken(
            activity,
            operator,
            "half"
        ).observe(fragment, QuickLoginResultObserver(fragment, activity, operator))
    }

}
