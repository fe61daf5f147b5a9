/*
 * Half-screen SSO login for the account in LoginSsoState.selectedBean. onViewCreated finishes the
 * activity when no bean is selected. Otherwise it shows the bean's avatar and name, and a tip line
 * with the app name coloured in the session brand colour when one is set. onClick sorts clicks by
 * view id into close, switch to another login, or SSO login. The SSO login runs only after
 * ruleViewModel's policy check passes. Each action and the back key report a statistics event with
 * page code 5.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountStatistics
import account.databinding.LoginBinding
import account.flow.listener.screen.KeyDownHandler
import account.flow.listener.screen.SsoBackClickListener
import account.session.AccountSession
import account.internal.AccountConfigs
import account.login.action.LoginRouter
import account.login.action.LoginSsoState

/**
 * 半屏SSO登录界面
 */
class ScreenSsoFragment : BaseBindingAccountLoginFragment<LoginBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener,
    KeyDownHandler {
    override fun onCreateLayoutId(): Int = R.layout.accountsdk_login_screen_sso_fragment

    override fun getPageId(): Int = 0

    override fun getLoginViewModelClass() = AccountSdkRecentViewModel::class.java

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        // Without a selected SSO bean, the host activity is finished and none of the view setup
        // below runs.
        val bean = LoginSsoState.selectedBean ?: return finishActivity()
        if (accessPage.isFirstPage) {
            dataBinding.titleView.setBackImageResource(AccountConfigs.getCloseIcon())
        }
        loginViewModel.setScreenName(ScreenName.SSO)
        dataBinding.tvLoginSwitch.setOnClickListener(this)
        dataBinding.btnLoginSso.setOnClickListener(this)
        AccountSdkUtils.loadAvatar(dataBinding.ivLoginPic, bean.icon)
        dataBinding.tvLoginName.text = bean.screen_name
        val appName = bean.app_name
        // With an empty app name, the tip text keeps whatever the layout set.
        if (!TextUtils.isEmpty(appName)) {
            //登录提示语
            val sessionData = AccountSession.getSessionData()
            var fromHtml = "<font color=\"#4085FA\">$appName</font>"
            // A brandColor of 0 means no brand colour, so the fixed default colour above is kept.
            if (sessionData != null && sessionData.brandColor != 0) {
                // appName 适配品牌动态颜色
                val colorStr = String.format(
                    "#%06X",
                    0xFFFFFF and contentView.context.getColor(sessionData.brandColor)
                )
                fromHtml = String.format("<font color=\"%s\">%s</font>", colorStr, appName)
            }
            // The coloured app-name markup is placed in the tip string and then parsed as HTML.
            dataBinding.accountsdkLoginSsoTitle.text = Html.fromHtml(
                resources.getString(R.string.accountsdk_login_sso_msg_tip,
                    fromHtml))
        }

        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        AccountStatistics.logAccessPage(accessPage)
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.HALF_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )
        dataBinding.titleView.setOnCloseListener(SsoBackClickListener(this))
        // The rule fragment is added only when none is present, so a fragment restored on
        // recreation is not doubled.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            transaction.commit()
        }
    }

    /**
     * Clicks are matched by view id, and any other id does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.iv_login_close) {
            AccountStatistics.logHalfClickWithDefaults(
                ScreenName.SSO, "back", ruleViewModel.isPolicyAccepted, null, null, null, 56
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.HALF_SCREEN,
                "5",
                "2",
                "C5A2L1S3"
            )
            // Close and the back key report the same event code, C5A2L1S3, but only close finishes
            // the activity.
            finishActivity()
        } else if (id == R.id.tv_login_switch) {
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.HALF_SCREEN,
                "5",
                "2",
                "C5A2L1S2"
            )
            val activity = activity ?: return
            // The agreement flag and keepAlive are reset on the session before the general login
            // flow starts with it.
            loginSession.agreementChecked = false
            loginSession.keepAlive = false
            LoginRouter.startLogin(activity, loginSession, this)
            AccountStatistics.logHalfClickWithDefaults(
                ScreenName.SSO, "login_other", ruleViewModel.isPolicyAccepted, null, null, null, 56
            )
        } else if (id == R.id.btn_login_sso) {
            // The bean is read again at click time. If it has become null, the click is still
            // logged but no login starts.
            val bean = LoginSsoState.selectedBean
            AccountStatistics.logHalfClick(
                ScreenName.SSO,
                "login",
                ruleViewModel.isPolicyAccepted,
                null,
                null,
                bean?.app_name
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.HALF_SCREEN,
                "5",
                "2",
                "C5A2L1S1"
            )
            val activity = activity as BaseAccountSdkActivity? ?: return
            if (bean != null) {
                ruleViewModel.checkPolicy(activity) {
                    loginViewModel.loginBySso(activity, bean, null)
                }
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * The back key is logged the same way as the close action. Returning false tells the caller
     * that the key was not handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountStatistics.logHalfClickWithDefaults(
            ScreenName.SSO, "key_back", ruleViewModel.isPolicyAccepted, null, null, null, 56
        )
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.HALF_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
        )
        return false
    }
}
