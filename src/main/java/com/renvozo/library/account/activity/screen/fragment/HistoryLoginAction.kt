/*
 * A no-argument callback: when invoked, it pushes the given fragment onto its host's navigation
 * stack, if the host is a LoginFlowNavigator, and then starts quick login with that fragment's
 * session.
 */
package com.renvozo.library.account.activity.screen.fragment

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import account.flow.listener.screen.LoginFlowNavigator
import account.login.action.LoginRouter

class HistoryLoginAction(private val fragment: RecentLoginFragment, private val activity: BaseAccountSdkActivity) : () -> Unit {
    override fun invoke() {
        (fragment.activity as? LoginFlowNavigator)?.pushFragment(fragment)
        LoginRouter.startQuickLogin(activity, fragment, fragment.loginSession)
    }
}
