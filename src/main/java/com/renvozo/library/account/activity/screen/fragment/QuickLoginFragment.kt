/*
 * Shows the half-screen one-click login page for the device's operator. It wires the close, help,
 * other-number and quick-login buttons to listeners and hosts two child fragments: platform login
 * options and agreement rules. onViewCreated needs an operator, which it stores on both the login
 * and rule view models. It then pre-checks the policy, reports the show event and logs the access
 * page, and only after that attaches the children. Closing and switching to SMS login go through
 * hostActivity, by popping or replacing this fragment when a host exists.
 */
package com.renvozo.library.account.activity.screen.fragment

import account.internal.AccountConfigs

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.open.MobileOperator
import account.databinding.AccountQuickLoginBinding
import account.flow.listener.screen.KeyDownHandler
import account.flow.listener.screen.QuickLoginBackClickListener
import account.flow.listener.screen.QuickLoginClickListener
import account.flow.listener.screen.QuickLoginHelpClickListener
import account.flow.listener.screen.QuickLoginPhoneClickListener
import account.flow.listener.screen.SmsLoginFragment
import account.net.interceptor.AccountStatistics
import account.internal.MobileOperatorUtil
import account.quicklogin.NetworkStateReceiver

/**
 * 一键登录展示页面
 */
internal class QuickLoginFragment :
    BaseBindingAccountLoginFragment<AccountQuickLoginBinding, AccountQuickLoginViewModel>(), KeyDownHandler {

    override fun onCreateLayoutId(): Int {
        return R.layout.account_sdk_quick_login_dialog
    }

    override fun getPageId(): Int {
        return 3
    }

    override fun getLoginViewModelClass() = AccountQuickLoginViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no operator the page finishes, which also reports the close event, and nothing
        // below runs: no listeners, no logs and no child fragments.
        val operator = MobileOperatorUtil.getOperator(activity) ?: run {
            finishActivity()
            return
        }
        // Only on the first page does the back slot show the close icon instead.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountConfigs.getCloseIcon())
        }

        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.mobileOperator = operator
        ruleViewModel.mobileOperator = operator
        // This is set before accessPage.isAgree reads ruleViewModel.isPolicyAccepted further down.
        ruleViewModel.policyChecked = true

        NetworkStateReceiver.onNetworkChanged(false)

        dataBinding.titleView.setOnCloseListener(QuickLoginBackClickListener(this, operator))

        // The help button appears only when AccountConfigs.isProgressVisible() returns true.
        if (AccountConfigs.isProgressVisible()) {
            dataBinding.titleView.setRightImageAndListener(
                AccountConfigs.getQuestionIcon(),
                QuickLoginHelpClickListener(this, operator)
            )
        }
        dataBinding.includedLoginLayout.btnNoLogin.setOnClickListener(QuickLoginPhoneClickListener(this, operator))
        dataBinding.includedLoginLayout.btnLoginQuick.setOnClickListener(QuickLoginClickListener(this, operator))
        // The show event carries loginSession.extraMessage along with the operator's statistics
        // name.
        AccountStatistics.reportHalfScreenEvent(
            "10",
            loginSession.extraMessage,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )

        // These fields are filled before logAccessPage, so the logged page holds the agreement
        // state and carrier name.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        accessPage.carrierName = MobileOperator.getStaticsOperatorName(operator)
        // The name is fully qualified because the imported AccountStatistics is a different class
        // with the same simple name.
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment().apply {
                    arguments = Bundle().apply {
                        // The child reads the session under the "login_session" key, the same key
                        // openSmsLogin uses for the SMS page.
                        putParcelable("login_session", loginSession)
                    }
                }
            )
            .commit()
        // replace rather than add, so a recreated view keeps a single agreement fragment.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()
    }

    /**
     * 关闭当前页面
     */
    override fun finishActivity() {
        // The close event is reported before the branch below, so it is logged whether the
        // fragment is popped or the base finish runs.
        AccountStatistics.reportHalfScreenEvent(
            "10",
            loginSession.extraMessage,
            "C10A2L1S4",
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )

        val activity = hostActivity
        if (activity != null && activity.isTopFragment(this)) {
            activity.popFragment()
        } else {
            super.finishActivity()
        }


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key logs an access click and a scene event, and the method returns false in
        // every case.
        account.analytics.access.AccountStatistics.logHalfClickWithDefaults(
            ScreenName.QUICK,
            "key_back",
            ruleViewModel.isPolicyAccepted,
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator), null, null, 48
        )
        AccountStatistics.reportSceneEvent(
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
        return false
    }


    /**
     * 打开短信登录页面
     */
    fun openSmsLogin() {
        // When there is no host activity, nothing happens and this page stays.
        val host = hostActivity
        if (host != null) {
            val smsLoginFragment = SmsLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", this@QuickLoginFragment.loginSession)
                }
            }
            // The host swaps this fragment for the SMS page, which gets the same login session.
            host.replaceFragment(this, smsLoginFragment)
        }
    }


    /**
     * This wraps openSmsLogin as a function value for callers that take a () -> Unit.
     */
    val onDialogItemClick: () -> Unit = {
        openSmsLogin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated also calls this with false, so the receiver gets false both when the view
        // is built and when it is torn down.
        NetworkStateReceiver.onNetworkChanged(false)
    }
}
