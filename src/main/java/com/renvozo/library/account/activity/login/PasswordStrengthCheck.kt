/*
 * A callable that, when invoked, reports a page event and asks the register activity's view model
 * whether the activity's current password is strong.
 */
package com.renvozo.library.account.activity.login

import account.net.interceptor.AccountStatistics
import com.renvozo.library.account.common.enums.SceneType

/**
 * 检测密码是否为弱密码
 */
class PasswordStrengthCheck(private val activity: AccountSdkRegisterEmailActivity) : () -> Unit {

    override fun invoke() {
        AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S1"
        )

        val viewModel = activity.loginViewModel
        // This is the trimmed value kept by the activity's password watcher.
        val password = activity.password
        viewModel.requestIsPasswordStrong(
            activity,
            password
        )
    }
}
