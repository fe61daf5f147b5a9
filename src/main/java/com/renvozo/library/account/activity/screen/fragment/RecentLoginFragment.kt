/*
 * Half-screen list of recent accounts that the user can tap to log in again. onViewCreated builds
 * the list adapter from the view model and wires the clear, other-login and close actions. It also
 * installs listeners that the view model calls when a history entry or an SSO entry is picked.
 * Each pick is logged, then passes the policy check in ruleViewModel, then goes to the matching
 * login call on loginViewModel. Logging in with another account stores the phone on loginSession
 * before routing on, and the back key is only logged.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountStatistics
import account.databinding.AccountHalfScreenBinding
import account.flow.listener.screen.KeyDownHandler
import account.flow.listener.screen.RecentClearClickListener
import account.flow.listener.screen.RecentLoginBackClickListener
import account.flow.listener.screen.RecentLoginOtherClickListener
import account.internal.AccountConfigs
import account.login.action.LoginRouter

class RecentLoginFragment : BaseBindingAccountLoginFragment<AccountHalfScreenBinding, AccountSdkRecentViewModel>(),
    KeyDownHandler {
    override fun onCreateLayoutId(): Int = R.layout.account_sdk_login_screen_recent_fragment

    /**
     * 14 is also the page id string sent with every page and half-screen event in this fragment.
     */
    override fun getPageId(): Int = 14

    override fun getLoginViewModelClass() = AccountSdkRecentViewModel::class.java

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        // The first page in the flow shows the configured close icon in place of the back image.
        if (accessPage.isFirstPage) {
            dataBinding.titleView.setBackImageResource(AccountConfigs.getCloseIcon())
        }
        dataBinding.titleView.setSubTitle(getString(R.string.account_sdk_click_rect_to_login))
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.setScreenName(ScreenName.RECENT)
        // keepAlive from the session is passed into the adapter build, and the same adapter goes
        // to the clear-history listener below.
        val baseAdapter = loginViewModel.buildAdapter(loginSession.keepAlive).apply {
            dataBinding.recyclerView.adapter = this
        }
        dataBinding.clearHistoryText.setOnClickListener(
            RecentClearClickListener(baseAdapter, this, contentView)
        )
        // Clearing is offered only while the view model holds a pending history bean, as read once
        // at view creation.
        dataBinding.clearHistoryText.isEnabled = loginViewModel.pendingHistoryBean != null
        dataBinding.loginOtherText.setOnClickListener(RecentLoginOtherClickListener(this, contentView))
        dataBinding.titleView.setOnCloseListener(RecentLoginBackClickListener(this))
        // Chain for a history pick: report the click, check the policy, then log in with the
        // device password. HistoryLoginAction is passed as the callback that opens quick login.
        loginViewModel.historyItemListener =
            object : AccountSdkRecentViewModel.OnHistoryItemListener {
                override fun onHistoryItemSelected(historyBean: AccountSdkUserHistoryBean) {
                    account.net.interceptor.AccountStatistics.reportPageEvent(
                        SceneType.HALF_SCREEN,
                        "14",
                        "2",
                        "C14A2L1S2",
                    )
                    AccountStatistics.logHalfClickWithDefaults(
                        ScreenName.RECENT, "history", ruleViewModel.isPolicyAccepted, null, null, null, 56
                    )
                    // A detached fragment has a null activity, so the pick is logged but no login
                    // starts.
                    val activity = activity as BaseAccountSdkActivity? ?: return
                    ruleViewModel.checkPolicy(activity) {
                        loginViewModel.loginByDevicePassword(
                            activity,
                            historyBean,
                            null,
                            HistoryLoginAction(this@RecentLoginFragment, activity)
                        )
                    }
                }
            }
        // SSO picks follow the same log-then-policy-check path, but log in through SSO with the
        // picked entry's data.
        loginViewModel.ssoItemListener = object : AccountSdkRecentViewModel.OnSsoItemListener {
            override fun onSsoItemSelected(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountStatistics.logHalfClickWithDefaults(
                    ScreenName.RECENT,
                    "sso",
                    ruleViewModel.isPolicyAccepted,
                    null,
                    null,
                    ssoLoginData.app_name,
                    24
                )
                account.net.interceptor.AccountStatistics.reportPageEvent(
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                val activity = activity as BaseAccountSdkActivity? ?: return
                ruleViewModel.checkPolicy(activity) {
                    loginViewModel.loginBySso(activity, ssoLoginData, null)
                }
            }
        }
        // The agreement state is copied into accessPage before it is logged, so the access record
        // carries it.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        AccountStatistics.logAccessPage(accessPage)
        account.net.interceptor.AccountStatistics.reportHalfScreenEvent(
            "14",
            null,
            "C14A1L1",
            null,
        )
        // A horizontal list that lays out extra space past its end, as the rule below computes.
        dataBinding.recyclerView.layoutManager = object : LinearLayoutManager(
            contentView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ) {
            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                // findFirstVisibleItemPosition() is expected to give the adapter position of the first visible item; the
                // extra-space rule below depends on that.
                val firstItemPosition = findFirstVisibleItemPosition()
                // Below three, add one screen width of extra space per missing step
                if (firstItemPosition < 3) {
                    // extraLayoutSpace[1] is the end-side space. With the first visible item at 1
                    // and a 1080-pixel-wide screen, this gives 2 * 1080 = 2160 pixels. At position
                    // 3 or later, the value from super stays.
                    extraLayoutSpace[1] = (3 - firstItemPosition) * resources.displayMetrics.widthPixels
                }
            }
        }
        // replace puts in a new agreement-rule fragment each time the view is created, even if one
        // was restored.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        transaction.commit()
    }

    /**
     * Called after a login with another account. The user's phone becomes the session remark, and
     * then routing continues with the session history.
     */
    override fun onLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOther(platform, loginSuccessBean)
        loginSession.remark = loginSuccessBean.user?.phone
        // When the remark and the stored extra phone match under masking, the extra phone number
        // is cleared before routing.
        if (AccountSdkUtils.isSameMaskedPhone(loginSession.remark, loginSession.phoneExtra?.phoneNum)) {
            loginSession.phoneExtra?.phoneNum = null
        }
        LoginRouter.routeWithHistory(requireContext(), loginSession, this, null)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * A back key press is only reported, to both statistics paths. Returning false tells the
     * caller that the key was not handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.HALF_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
        AccountStatistics.logHalfClickWithDefaults(
            ScreenName.RECENT, "key_back", ruleViewModel.isPolicyAccepted, null, null, null, 56
        )
        return false
    }
}
