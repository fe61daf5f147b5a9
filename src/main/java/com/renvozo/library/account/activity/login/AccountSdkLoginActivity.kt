/*
 * Shows the one-click login page once the base class hands over a login session. The carrier found
 * then is stored on both view models, and the top bar and buttons get listeners that hold this
 * activity and that operator. The access statistics are logged, and then the agreement fragment is
 * placed. startQuickLogin reports the scene event and leaves the token result to
 * QuickLoginResultObserver. The dialog confirm and switchToPhoneLogin both move on to SMS login
 * with the current session.
 */
package com.renvozo.library.account.activity.login

import account.databinding.QuickLoginBinding2
import android.widget.ImageView
import account.internal.AccountConfigs
import account.internal.MobileOperatorUtil
import account.login.action.LoginRouter
import account.login.listeners.LoginBackClickListener
import account.login.listeners.LoginHelpClickListener
import account.login.listeners.QuickLoginClickListener
import account.login.listeners.QuickLoginPhoneClickListener
import account.login.listeners.QuickLoginResultObserver
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

/**
 * Full-screen one-click login with the carrier's masked number (page 3 of LoginRouter). Closes at
 * once when no carrier is detected.
 */
class AccountSdkLoginActivity :
    BaseAccountLoginActivity<QuickLoginBinding2, AccountQuickLoginViewModel>() {

    /** Confirm of the quick-login failure dialog: go on with phone (SMS) login. */
    val onDialogItemClick: () -> Unit = { switchToPhoneLogin() }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_quick_activity

    override fun getActivityMode(): Int = 3

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> =
        AccountQuickLoginViewModel::class.java

    override fun onLoginSessionReady(session: LoginSession) {
        // Without a detected carrier the page closes before any view model or view is set up, so
        // initView never runs with a null operator.
        val operator = MobileOperatorUtil.getOperator(this) ?: run {
            finish()
            return
        }
        // Both view models are filled before initView, because the access record built there reads
        // ruleViewModel's policy state.
        loginViewModel.sceneType = SceneType.FULL_SCREEN
        loginViewModel.mobileOperator = operator
        ruleViewModel.mobileOperator = operator
        ruleViewModel.policyChecked = true
        initView(operator)
    }

    private fun initView(operator: MobileOperator) {
        dataBinding.topBar.setOnBackClickListener(LoginBackClickListener(this, operator))
        // The help icon appears only when the configuration enables it; otherwise the bar gets no
        // right-hand action.
        if (AccountConfigs.isProgressVisible()) {
            dataBinding.topBar.setRightImageAndListener(
                AccountConfigs.getQuestionIcon(),
                LoginHelpClickListener(this, operator)
            )
        }
        dataBinding.includedLayout.btnNoLogin.setOnClickListener(QuickLoginPhoneClickListener(this, operator))
        dataBinding.includedLayout.btnLoginQuick.setOnClickListener(QuickLoginClickListener(this, operator))
        // The record is filled with the agreement state and the carrier's statistics name before
        // it is logged, so both are read first.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        accessPage.carrierName = MobileOperator.getStaticsOperatorName(operator)
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
        // replace keeps a single agreement fragment in the container, rather than stacking a
        // second one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()
    }

    /** Runs after the user agreed: fetches the carrier token, then logs in with it. */
    fun startQuickLogin(operator: MobileOperator) {
        account.net.interceptor.AccountStatistics.reportSceneEvent(
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // The result is observed with this activity as owner, so the observer stops getting
        // updates once the activity is destroyed.
        loginViewModel.fetchBaseToken(this, operator, "full")
            .observe(this, QuickLoginResultObserver(this, operator))
    }

    /** Leaves one-click login for SMS login with the same session. */
    fun switchToPhoneLogin() {
        // Passes mode 4, no extra and the same loginSession, so the SMS page continues the flow
        // this page was started with.
        LoginRouter.startLoginActivity(this, 4, null, loginSession)
    }

    override fun getTopBar(): AccountSdkNewTopBar = dataBinding.topBar

    override fun getSloganView(): AccountSloganView = dataBinding.sloganView

    override fun getBackgroundImageView(): ImageView = dataBinding.sloganBackground
}
