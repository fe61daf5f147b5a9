/*
 * Shows a half-screen login prompt within an ad flow, offering either an SSO account or the most
 * recent history account, chosen by the "page" argument. onViewCreated reads the page and takes
 * the AdLoginSession from the activity-scoped AdLoginViewModel. It then sets scene and screen name
 * on the view models, styles the buttons from session fields and loads the ad image. After that it
 * fills the account row, logs the access page, wires the click listeners and inserts the agreement
 * fragment. Back key and exitWithReport report a page event before finishing the activity. The
 * nested action classes start SSO or device-password login through loginViewModel, and Confirm
 * reopens the ad login screen with the same session and page.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession

import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountAccessPage
import account.model.NamedOption
import account.net.interceptor.AccountStatistics
import app.account.ui.adapter.AdLoginViewModel
import account.flow.listener.screen.AdCloseClickListener
import account.flow.listener.screen.AdOtherLoginClickListener
import account.flow.listener.screen.AdSsoLoginClickListener
import account.flow.listener.screen.KeyDownHandler
import account.internal.CircleAvatarTarget2
import account.login.action.LoginRouter
import account.login.action.LoginSsoState

/**
 * 广告内登录方式
 */
class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(), KeyDownHandler {

    companion object {
        /**
         * Page 0 takes the SSO branches everywhere; any other value besides -1 takes the history
         * branches.
         */
        const val SSO_PAGE = 0
    }

    /**
     * -1 marks the page as unset. Bundle.getInt returns 0 for a missing key, so -1 arises only
     * when arguments is null; arguments without "page" land on SSO_PAGE.
     */
    var page = -1

    /**
     * The lazy initializer reads adLoginSession, so first access must come after onViewCreated
     * assigns it, or the lateinit throws. A non-empty nickname becomes a NamedOption built from
     * nickname, avatarUrl and nickname again.
     */
    val ruleViewModel by lazy {
        ViewModelProvider(this)
            .get(AccountSdkRuleViewModel::class.java)
            .apply {
                val nickname = adLoginSession.nickname
                if (!nickname.isNullOrEmpty()) {
                    policyHelper = NamedOption(nickname, adLoginSession.avatarUrl, nickname)
                }
            }
    }

    /**
     * Assigned in onViewCreated from the activity-scoped AdLoginViewModel and read later by
     * onLoginOther and Confirm, so those must run after view creation.
     */
    lateinit var adLoginSession: AdLoginSession

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage = view.findViewById<ImageView>(R.id.ad_image)!!
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)!!
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)!!
        val btnOther = view.findViewById<TextView>(R.id.btn_switch)!!
        // The close listener is attached before the page check, so it is set even when the
        // fragment finishes early.
        btnClose.setOnClickListener(AdCloseClickListener(this))

        page = arguments?.getInt("page") ?: -1
        if (page == -1) {
            finishActivity()
            return
        }
        // The !! throws if the activity's AdLoginViewModel holds no session.
        adLoginSession =
            ViewModelProvider(requireActivity()).get(AdLoginViewModel::class.java).adLoginSession!!
        val sceneType = SceneType.AD_HALF_SCREEN
        loginViewModel.sceneType = sceneType
        val screenName: ScreenName
        // The second setScene argument is 0 for SSO and 1 for history.
        if (page == SSO_PAGE) {
            //sso
            ruleViewModel.setScene(sceneType, 0)
            screenName = ScreenName.SSO
        } else {
            //历史账号
            ruleViewModel.setScene(sceneType, 1)
            screenName = ScreenName.HISTORY
        }
        loginViewModel.setScreenName(screenName)
        // The image loads as a Bitmap so that AdImageTarget can resize the view's height from the
        // bitmap's proportions.
        Glide.with(this)
            .asBitmap()
            .load(adLoginSession.sessionId)
            .into(AdImageTarget(adImage, this))
        // Zero counts as "not set" and keeps the layout's colour; any other value is applied as a
        // colour int.
        if (adLoginSession.loginType != 0) {
            btnLogin.setTextColor(adLoginSession.loginType)
        }
        if (adLoginSession.style != 0) {
            btnOther.setTextColor(adLoginSession.style)
        }
        if (adLoginSession.sessionToken.isNotEmpty()) {
            btnLogin.text = adLoginSession.sessionToken
        }
        // A null background leaves the layout's own button background in place.
        adLoginSession.createBackground()?.let {
            btnLogin.background = it
        }
        if (adLoginSession.sessionSecret.isNotEmpty()) {
            Glide.with(this)
                .load(adLoginSession.sessionSecret)
                .into(btnClose)
        }
        // This is null when there are no arguments and false when the key is missing.
        val firstPage = arguments?.getBoolean("first_page")
        val accessPage: AccountAccessPage
        if (page == SSO_PAGE) {
            //sso
            val ivSsoPic = view.findViewById<ImageView>(R.id.iv_login_history_pic)!!
            val tvSsoName = view.findViewById<TextView>(R.id.tv_login_history_name)!!
            val ssoBean = LoginSsoState.selectedBean
            // When no bean is selected, finishActivity is called but setup continues, so the
            // access page is still logged and the listeners are still attached.
            if (ssoBean == null) {
                finishActivity()
            } else {
                val ssoBeanScreenName = ssoBean.icon
                // The layout-param size of the avatar view is passed to CircleAvatarTarget2 so the
                // circular crop matches the view.
                val width = ivSsoPic.layoutParams.width
                val height = ivSsoPic.layoutParams.height
                Glide.with(ivSsoPic).asBitmap().load(ssoBeanScreenName)
                    .error(R.drawable.accountsdk_default_head_ic)
                    .into(CircleAvatarTarget2(width, height, ivSsoPic))
                tvSsoName.text = ssoBean.screen_name
                AccountStatistics.reportPageEvent(sceneType, "5", "1", "C5A1L1")
            }
            accessPage =
                AccountAccessPage(sceneType, ScreenName.SSO).apply {
                    this.isAgree = ruleViewModel.isPolicyAccepted
                    this.firstPage = firstPage
                }
        } else {
            //历史登录
            val ivLoginHistoryPic = view.findViewById<ImageView>(R.id.iv_login_history_pic)!!
            val tvLoginHistoryName = view.findViewById<TextView>(R.id.tv_login_history_name)!!
            val ssoBean = AccountSdkUtils.getRecentUserHistory()
            // This mirrors the SSO branch: with no recent history account, the activity finishes,
            // yet logging and listener setup still run.
            if (ssoBean == null) {
                finishActivity()
            } else {
                AccountSdkUtils.loadAvatar(ivLoginHistoryPic, ssoBean.avatar)
                tvLoginHistoryName.text = ssoBean.screen_name
                AccountStatistics.reportPageEvent(sceneType, "6", "1", "C6A1L1")
            }
            accessPage =
                AccountAccessPage(sceneType, ScreenName.HISTORY).apply {
                    this.isAgree = ruleViewModel.isPolicyAccepted
                    this.firstPage = firstPage
                }
        }
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
        btnLogin.setOnClickListener(AdSsoLoginClickListener(this))
        btnOther.setOnClickListener(AdOtherLoginClickListener(this))

        //初始化隐私协议
        childFragmentManager.commit {
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }
    }

    /**
     * Returns the current page value, which is -1 until onViewCreated reads the arguments.
     */
    override fun getFallbackLayoutId(): Int = page

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    /**
     * Only the back key is consumed: it logs a pop-up click under the page's screen name with the
     * current policy acceptance, then exits. It returns true so no further back handling runs.
     * Other keys return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page == SSO_PAGE) {
                //sso
                account.analytics.access.AccountStatistics.logPopUpClick(
                    ScreenName.SSO,
                    "key_back",
                    ruleViewModel.isPolicyAccepted
                )
            } else {
                //历史登录
                account.analytics.access.AccountStatistics.logPopUpClick(
                    ScreenName.HISTORY,
                    "key_back",
                    ruleViewModel.isPolicyAccepted
                )
            }
            exitWithReport()
            return true
        }
        return false
    }

    override fun onLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOther(platform, loginSuccessBean)
        // After the base handling, this relaunches the ad login screen with the same session and
        // page. activity!! throws if the fragment is detached.
        LoginRouter.startAdLoginScreen(activity!!, adLoginSession, page)
    }

    /**
     * Reports the page-specific exit event, SSO codes for page 0 and history codes otherwise,
     * before finishing the activity.
     */
    fun exitWithReport() {
        if (page == SSO_PAGE) {
            AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S3")
        } else {
            AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S6")
        }
        finishActivity()
    }

    /**
     * Scales the view's height to keep the bitmap's aspect ratio at the view's fixed width. A load
     * failure closes the whole screen.
     */
    private class AdImageTarget(
        private val imageView: ImageView,
        private val fragment: AdSsoLoginFragment,
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val layoutParams = imageView.layoutParams
            val originWidth = layoutParams.width
            if (originWidth > 0) {
                // For example, a 600-px-wide view with a 1200×400 bitmap gives 400*600/1200 = 200
                // px. Width values of 0 or below, such as MATCH_PARENT or WRAP_CONTENT, skip
                // resizing and keep the layout height.
                val originHeight =
                    (resource.height * originWidth / resource.width.toFloat()).toInt()
                layoutParams.height = originHeight
                imageView.layoutParams = layoutParams
            }
            imageView.setImageBitmap(resource)
        }

        /**
         * Nothing is left to clear because the bitmap is set directly on the view.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // Without the ad image the prompt is not shown at all; the activity finishes.
            fragment.finishActivity()
        }
    }

    /**
     * A function object that starts SSO login for the given check data through the fragment's
     * loginViewModel, passing null as the third argument.
     */
    class SsoLoginAction(
        private val fragment: AdSsoLoginFragment,
        private val activity: BaseAccountSdkActivity,
        private val ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
    ) : () -> Unit {
        override fun invoke() {
            fragment.loginViewModel.loginBySso(activity, ssoLoginData, null)
        }
    }

    /**
     * A function object that starts device-password login for a history account, handing Confirm
     * over as the final callback.
     */
    class HistoryLoginAction(
        private val fragment: AdSsoLoginFragment,
        private val activity: BaseAccountSdkActivity,
        private val historyBean: AccountSdkUserHistoryBean
    ) :
        () -> (Unit) {
        override fun invoke() {
            fragment.loginViewModel.loginByDevicePassword(
                activity, historyBean, null,
                Confirm(activity, fragment)
            )
        }

        /**
         * Reopens the ad login screen with the fragment's current session and page; it reads the
         * lateinit adLoginSession, so it must run after onViewCreated.
         */
        class Confirm(
            private val activity: BaseAccountSdkActivity,
            private val fragment: AdSsoLoginFragment,
        ) : () -> Unit {
            override fun invoke() {
                LoginRouter.startAdLoginScreen(
                    activity,
                    fragment.adLoginSession,
                    fragment.page
                )
            }

        }
    }
}
