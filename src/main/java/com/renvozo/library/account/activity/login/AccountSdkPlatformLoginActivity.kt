/*
 * Runs a full-screen third-party platform login screen. Once the base activity supplies a
 * LoginSession, it reports a statistics event and wires the top bar. It then builds a
 * PlatformPanel into the platform content area and wraps that panel, with the login view model, in
 * a ThirdPartyLoginAdapter for the recycler view. Finally it logs the access page and installs the
 * agreement-rule fragment. The remaining overrides hand the base class the top bar, slogan,
 * background image and layout from the data binding, and a back press runs the base handling
 * before recording two events.
 */
package com.renvozo.library.account.activity.login

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import account.internal.AccountConfigs
import account.databinding.SloganListBaseBinding
import account.net.interceptor.AccountStatistics
import app.account.ui.adapter.ThirdPartyLoginAdapter
import app.account.ui.adapter.ThirdPartyLoginViewModel
import account.bind.layout.PlatformPanel
import account.login.listeners.PlatformLoginBackClickListener
import account.login.listeners.PlatformLoginHelpClickListener
import account.login.listeners.PlatformLoginViewToggleListener
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

class AccountSdkPlatformLoginActivity :
    BaseAccountLoginActivity<SloganListBaseBinding, ThirdPartyLoginViewModel>() {

    override fun getRequestType(): Int {
        return PLATFORM_TYPE_DEFAULT
    }

    override fun getActivityMode(): Int {
        return 2
    }

    override fun getLoginViewModelClass(): Class<ThirdPartyLoginViewModel> {
        return ThirdPartyLoginViewModel::class.java
    }

    /**
     * All view wiring for this screen happens here, and the first statistics event carries the
     * session's country code and verify code.
     */
    override fun onLoginSessionReady(loginSession: LoginSession) {
        AccountStatistics.reportCategoryEvent(
            SceneType.FULL_SCREEN,
            "2",
            null,
            "C2A1L0",
            null,
            loginSession.countryCode,
            loginSession.verifyCode
        )
        dataBinding.topBar.setOnBackClickListener(PlatformLoginBackClickListener(this))

        // The help icon and its listener are attached only when AccountConfigs.isProgressVisible()
        // is true; otherwise the top bar gets no right image.
        if (AccountConfigs.isProgressVisible()) {
            dataBinding.topBar.setRightImageAndListener(
                AccountConfigs.getQuestionIcon(),
                PlatformLoginHelpClickListener(this)
            )
        }

        // platformContent is nullable in the binding and is dereferenced with !! here and below,
        // so the layout must contain that section or this throws a NullPointerException.
        val platformPanel = PlatformPanel(
            this,
            null,
            dataBinding.platformContent!!.rightContainer,
            ruleViewModel,
            loginSession
        )
        platformPanel.setupPlatforms(3, null)
        dataBinding.platformContent!!.leftContainer.setOnClickListener(
            PlatformLoginViewToggleListener(
                this
            )
        )
        // The section title stays as laid out unless the panel reports no platforms.
        if (platformPanel.hasNoPlatforms()) {
            dataBinding.platformContent!!.title.visibility = View.GONE
        }
        var adapter =
            ThirdPartyLoginAdapter(
                platformPanel,
                loginViewModel
            )
        dataBinding.recyclerView.adapter = adapter

        // 列表有三项时将标语移到列表下方
        if (adapter.itemCount == 3 && !platformPanel.hasNoPlatforms()) {
            // For example, an itemCount of 3 with at least one platform anchors the slogan's top
            // to the recycler view with a 20dp margin. A count of 2 or 4, or a panel with no
            // platforms, keeps the layout's own constraint. Reassigning layoutParams applies the
            // change.
            val layoutParams = dataBinding.sloganView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin =
                resources.getDimensionPixelOffset(R.dimen.account_sdk_20_dp)
            layoutParams.topToBottom =
                dataBinding.recyclerView.id
            dataBinding.sloganView.layoutParams = layoutParams
        }

        var page = accessPage
        // isAgree is copied from the rule view model before logging, so the record carries the
        // acceptance state at setup time.
        page.isAgree = ruleViewModel.isPolicyAccepted
        account.analytics.access.AccountStatistics.logAccessPage(page)

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // replace swaps out any fragment already in the container, so each run leaves exactly one
        // new AccountAgreeRuleFragment there.
        transaction.replace(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        )
        transaction.commit()
    }

    companion object {
        const val PLATFORM_TYPE_DEFAULT = 0
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getSloganView(): AccountSloganView {
        return dataBinding.sloganView
    }

    override fun getBackgroundImageView(): ImageView {
        return dataBinding.backgroundImage
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_platform_login_activity
    }

    /**
     * The base back handling runs first, and then the page event and the full-click log are
     * recorded, the latter with the current policy acceptance.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "2",
            "2",
            "C2A2L8"
        )
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(
            ScreenName.PLATFORM,
            "back",
            ruleViewModel.isPolicyAccepted
        )
    }
}
