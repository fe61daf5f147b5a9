/*
 * Shows a login page listing recent accounts and SSO entries once the base activity supplies the
 * login session. The view model builds the list adapter, and this page fixes the list's height,
 * wires the clear, other-login and back handlers, and keeps a bottom mask in step with scrolling.
 * Tapping a history or SSO entry is logged to both statistics APIs first, then passes the rule
 * view model's policy check before the view model starts the login. The agreement fragment is
 * mounted into its container. A login through another method stores the returned phone and routes
 * on with history.
 */
package com.renvozo.library.account.activity.login

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.SceneType
import account.databinding.AgreementListBinding
import account.login.listeners.RecentBackClickListener
import account.login.listeners.RecentClearClickListener
import account.login.listeners.RecentLoginOtherClickListener
import account.login.action.LoginRouter
import account.analytics.access.AccountStatistics
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import app.language.DensityUtils

/**
 * Full-screen login page that lists recently used accounts and SSO entries.
 */
class AccountSdkLoginRecentActivity : BaseAccountLoginActivity<AgreementListBinding, AccountSdkRecentViewModel>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onLoginSessionReady(loginSession: LoginSession) {
        loginViewModel.setScreenName(ScreenName.RECENT)
        val accountSdkAdapter = loginViewModel.buildAdapter(loginSession.keepAlive)
        val density = resources.displayMetrics.density
        // y is the screen height in dp, found as pixels divided by density. For example, 1920 px
        // at density 3 gives 640 dp, which is neither below 640 nor above 700, so the list gets
        // 240 dp.
        val y = resources.displayMetrics.heightPixels.toFloat() / density
        val recyclerMaxHeight = when {
            y < 640f -> DensityUtils.dpToPx(200f)
            y > 700f -> DensityUtils.dpToPx(290f)
            else -> DensityUtils.dpToPx(240f)
        }
        // Setting the minimum and maximum to the same value fixes the list height, whatever the
        // number of items.
        dataBinding.recyclerView.minimumHeight = recyclerMaxHeight
        dataBinding.recyclerView.maxHeight = recyclerMaxHeight
        dataBinding.recyclerView.adapter = accountSdkAdapter
        dataBinding.clearHistoryText.setOnClickListener(
            RecentClearClickListener(
                this@AccountSdkLoginRecentActivity,
                loginSession,
                accountSdkAdapter
            )
        )
        // This is read once at setup. The button stays disabled when no pending history bean
        // exists at this moment.
        dataBinding.clearHistoryText.isEnabled = loginViewModel.pendingHistoryBean != null
        dataBinding.loginOtherText.setOnClickListener(
            RecentLoginOtherClickListener(this@AccountSdkLoginRecentActivity, loginSession)
        )
        dataBinding.topBar.setOnBackClickListener(RecentBackClickListener(this@AccountSdkLoginRecentActivity))
        // Both statistics calls run before the policy check, so a tap is recorded even if the
        // policy is then declined.
        loginViewModel.historyItemListener =
            AccountSdkRecentViewModel.OnHistoryItemListener { historyBean ->
                AccountStatistics.logFullClick(
                    ScreenName.RECENT,
                    "history",
                    ruleViewModel.isPolicyAccepted
                )
                account.net.interceptor.AccountStatistics.reportPageEvent(
                    SceneType.FULL_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S2"
                )

                // The device-password login runs only inside the policy-check block. Its trailing
                // lambda opens quick login and then closes this page.
                ruleViewModel.checkPolicy(this@AccountSdkLoginRecentActivity) {
                    loginViewModel.loginByDevicePassword(this@AccountSdkLoginRecentActivity,
                        historyBean,
                        null) {
                        LoginRouter.startQuickLogin(
                            this@AccountSdkLoginRecentActivity,
                            null,
                            loginSession)
                        this@AccountSdkLoginRecentActivity.finish()
                    }
                }
            }
        // The SSO app name goes into the click log. Unlike the history path, this page is not
        // finished here.
        loginViewModel.ssoItemListener = AccountSdkRecentViewModel.OnSsoItemListener { ssoLoginData ->
            AccountStatistics.logFullClick(ScreenName.RECENT, "sso",
                null, null, null, ssoLoginData.app_name)
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.FULL_SCREEN,
                "14",
                "2",
                "C14A2L1S3"
            )
            ruleViewModel.checkPolicy(this@AccountSdkLoginRecentActivity) {
                loginViewModel.loginBySso(this@AccountSdkLoginRecentActivity, ssoLoginData, null)
            }
        }
        // The access page is tagged with the current policy acceptance before it is logged.
        val page = accessPage
        page.isAgree = ruleViewModel.isPolicyAccepted
        AccountStatistics.logAccessPage(page)
        account.net.interceptor.AccountStatistics.reportFullScreenEventWithValue("14", loginSession.extraMessage, "C14A1L1", null)
        // replace removes any fragment already in the container, so only one agreement fragment is
        // shown there.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commit()
        // Both scroll-state changes and scroll offsets recompute the mask, so it also updates when
        // scrolling settles.
        dataBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateMask()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateMask()
            }

            // Fades the bottom mask in as the last item scrolls out of view and hides it at the end of the list
            private fun updateMask() {
                // The cast assumes the list uses a LinearLayoutManager. Any other manager throws a
                // ClassCastException here.
                val layoutManager = dataBinding.recyclerView.layoutManager as LinearLayoutManager
                val itemPosition = layoutManager.findLastVisibleItemPosition()
                // The alpha is computed only while the last item is visible. Otherwise the mask
                // stays fully opaque.
                if (itemPosition == accountSdkAdapter.itemCount - 1) {
                    // If the last item has no laid-out view, the method returns early. The alpha
                    // and visibility then keep their previous values, because the visibility line
                    // below is skipped too.
                    val view = layoutManager.findViewByPosition(itemPosition) ?: return
                    val bottom = view.bottom
                    val height = dataBinding.recentMask.height
                    val delta = bottom - dataBinding.recyclerView.bottom
                    // delta is the last item's bottom minus the list's bottom. For example, a
                    // delta of 30 with a 60 px mask gives an alpha of 0.5, and a delta of 0 gives
                    // 0.
                    val alpha = (delta + 0f) / height
                    dataBinding.recentMask.alpha = alpha
                } else {
                    dataBinding.recentMask.alpha = 1f
                }
                // The mask is shown only while the list can still scroll downward.
                dataBinding.recentMask.visibility = if (dataBinding.recyclerView.canScrollVertically(1)) View.VISIBLE else View.GONE
            }
        })
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getBackgroundImageView(): ImageView {
        return dataBinding.backgroundImage
    }

    override fun getActivityMode(): Int {
        return 14
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    /**
     * After the base handling, the session remark takes the user's phone. If isSameMaskedPhone
     * reports that it matches the phone extra's number, that number is cleared before routing with
     * history.
     */
    override fun handleLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.handleLoginOther(platform, loginSuccessBean)
        loginSession.remark = loginSuccessBean.user?.phone
        val phone = loginSession.remark
        val phoneNum = loginSession.phoneExtra?.phoneNum
        if (AccountSdkUtils.isSameMaskedPhone(phone, phoneNum)) {
            loginSession.phoneExtra?.phoneNum = null
        }
        LoginRouter.routeWithHistory(this, loginSession, null, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    override fun getRequestType(): Int {
        return DEFAULT_VALUE
    }

    /**
     * The back press is handled by the base class first, and the two statistics events are sent
     * afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountStatistics.logFullClick(
            ScreenName.RECENT,
            "key_back",
            ruleViewModel.isPolicyAccepted
        )
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
    }

}
