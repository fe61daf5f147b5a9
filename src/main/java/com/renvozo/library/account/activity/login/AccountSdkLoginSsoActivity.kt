/*
 * Shows a confirmation page for logging in with the SSO account held in
 * LoginSsoState.selectedBean, and closes at once if none is selected. It fills in the avatar and
 * the screen name, and a VIP icon loaded by Glide can later replace the plain name with a spanned
 * version. A tip line shows the app name in the session's highlight color. Clicks are dispatched
 * by view id: login passes the policy check and then calls loginBySso with the selected bean,
 * while switching resets two session flags and opens the general login. Each click and each back
 * press is reported to both statistics APIs.
 */
package com.renvozo.library.account.activity.login

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.renvozo.dreamavatar.R
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import account.databinding.AccountTopBarBinding
import account.login.listeners.SsoBackClickListener
import account.login.action.LoginRouter
import account.login.action.LoginSsoState
import account.session.AccountSession
import account.analytics.access.AccountStatistics
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * Full-screen login page for signing in with an SSO account of another app.
 */
class AccountSdkLoginSsoActivity :
    BaseAccountLoginActivity<AccountTopBarBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onLoginSessionReady(loginSession: LoginSession) {
        loginViewModel.setScreenName(ScreenName.SSO)
        val ssoBean = LoginSsoState.selectedBean
        // Nothing else is bound when no bean is selected; the early return skips all further
        // setup.
        if (ssoBean == null) {
            finish()
            return
        }
        AccountSdkUtils.loadAvatar(
            dataBinding.sloganBg,
            ssoBean.icon
        )
        // The plain name is set now and is overwritten only if the VIP icon later loads.
        dataBinding.noticeText.text = ssoBean.screen_name
        // 有可能会 icon 存在，但是 vip 信息是空的，此时也调用不带vip的代码
        val vipIcon = ssoBean.vip?.vipIcon
        if (!vipIcon.isNullOrEmpty()) {
            // iconSize 默认16dp
            val iconSize = resources.getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
            // The bitmap is requested at its original width and a height of iconSize.
            val customTarget: CustomTarget<Bitmap?> = object :
                CustomTarget<Bitmap?>(Target.SIZE_ORIGINAL, iconSize) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    val screenName = ssoBean.screen_name
                    val drawable = BitmapDrawable(
                        resources,
                        resource
                    )
                    // With an empty name the label becomes empty and the icon is dropped.
                    val text = if (screenName.isNullOrEmpty()) {
                        SpannableString("")
                    } else {
                        // the VIP icon replaces the second of the two trailing spaces
                        SpannableString(screenName + "  ").apply {
                            // For example, with the name "Ann" (length 3), the text "Ann  " has
                            // length 5, and the span covers index 4 up to 5.
                            setSpan(
                                ImageSpan(drawable),
                                screenName.length + 1,
                                screenName.length + 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    dataBinding.noticeText.text = text
                }

                // This is a no-op, so the text already set on the label is left unchanged.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            }

            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this)
                .asBitmap()
                .dontAnimate()
                .load(vipIcon)
                .into(customTarget)
        }
        // 登录引导语
        ssoBean.app_name?.let {
            if (!TextUtils.isEmpty(it)) {
                // This default color is kept when there is no session data or its highlight
                // resource is 0.
                var color = "#4085FA"
                val sessionData = AccountSession.getSessionData()
                if (sessionData != null) {
                    val resId: Int = sessionData.highlightColorRes
                    if (resId != 0) {
                        val colorResId = getColor(resId)
                        // The mask keeps only the RGB bits of the color int from getColor. For
                        // example, 0xFF112233 becomes "#112233".
                        color = String.format(
                            "#%06X",
                            0xFFFFFF and colorResId
                        )
                    }
                }

                // The app name is wrapped in a font tag, inserted into the tip string resource,
                // and parsed by Html.fromHtml.
                val text = "<font color=\"$color\">$it</font>"
                dataBinding.subTitleText.text = Html
                    .fromHtml(
                        resources.getString(
                            R.string.accountsdk_login_sso_msg_tip,
                            text
                        )
                    )
            }
        }
        dataBinding.topBar.setOnBackClickListener(SsoBackClickListener(this@AccountSdkLoginSsoActivity))
        // Both buttons share this activity's onClick, which branches on the clicked view's id.
        dataBinding.loginButton.setOnClickListener(this)
        dataBinding.cancelButton.setOnClickListener(this)
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )
        val page = accessPage
        page.isAgree = ruleViewModel.isPolicyAccepted
        AccountStatistics.logAccessPage(page)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commit()
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getBackgroundImageView(): ImageView {
        return dataBinding.loginPic
    }

    override fun getActivityMode(): Int {
        return DEFAULT_VALUE
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sso_activity
    }

    override fun getRequestType(): Int {
        return DEFAULT_VALUE
    }

    override fun onClick(v: View) {
        val id = v.id
        // Ids that match neither branch are ignored.
        if (id == R.id.btn_login_sso) {
            val bean = LoginSsoState.selectedBean
            AccountStatistics.logFullClick(
                ScreenName.SSO,
                "login",
                ruleViewModel.isPolicyAccepted,
                null,
                null,
                bean?.app_name
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.FULL_SCREEN,
                "5",
                "2",
                "C5A2L1S1"
            )
            ruleViewModel.checkPolicy(this@AccountSdkLoginSsoActivity) {
                // bean is asserted non-null, so a selection that has been cleared by now throws a
                // NullPointerException.
                loginViewModel.loginBySso(this@AccountSdkLoginSsoActivity, bean!!, null)
            }
        } else if (id == R.id.tv_login_switch) {
            AccountStatistics.logFullClick(
                ScreenName.SSO,
                "login_other",
                ruleViewModel.isPolicyAccepted
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(
                SceneType.FULL_SCREEN,
                "5",
                "2",
                "C5A2L1S2"
            )
            // These session flags are reset before the session is handed to the general login.
            // This page itself is not finished here.
            loginSession.agreementChecked = false
            loginSession.keepAlive = false
            LoginRouter.startLogin(this@AccountSdkLoginSsoActivity, loginSession, null)
        }
    }

    override fun onBackPressed() {
        // The base back handling runs first, and the back event is logged afterwards.
        super.onBackPressed()
        AccountStatistics.logFullClick(
            ScreenName.SSO,
            "key_back",
            ruleViewModel.isPolicyAccepted
        )
        account.net.interceptor.AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
        )
    }

}
