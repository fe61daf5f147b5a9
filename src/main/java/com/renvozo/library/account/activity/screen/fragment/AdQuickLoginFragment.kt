/*
 * Shows a half-screen ad quick-login page. The ad image, login button and close button are styled
 * from an AdLoginSession taken from the activity's AdLoginViewModel. The page finishes its
 * activity if no mobile operator is found or the ad image fails to load. Clicks go to listener
 * classes that receive this fragment, and the fragment-scoped rule view model carries the operator
 * and policy state. The back key, dialog confirm and other-platform login report statistics before
 * finishing or routing to the ad login screen. onCreateView and onDestroyView pair
 * onNetworkChanged(true) with onNetworkChanged(false).
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.dreamavatar.R
import account.analytics.access.AccountAccessPage
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import account.bind.layout.PlatformPanel
import account.flow.listener.screen.AdQuickLoginCloseClickListener
import account.flow.listener.screen.AdQuickLoginLoginClickListener
import account.flow.listener.screen.AdQuickLoginPhoneClickListener
import account.flow.listener.screen.KeyDownHandler
import app.account.ui.adapter.AdLoginViewModel
import account.model.NamedOption
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MobileOperator
import account.quicklogin.NetworkStateReceiver
import account.quicklogin.PrefetcherRegistry
import account.net.interceptor.AccountStatistics
import account.internal.MobileOperatorUtil
import account.login.action.LoginRouter
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AdQuickLoginFragment : BaseAccountLoginFragment<AccountQuickLoginViewModel>(), KeyDownHandler {

    /**
     * Assigned only after the operator check in onViewCreated passes; QuickLoginPopUpAction
     * force-unwraps it, so it must be set before any click reaches that action.
     */
    var mobileOperator: MobileOperator? = null

    /**
     * Lazy, and its first access reads adLoginSession, so it must not be touched before
     * onViewCreated assigns that lateinit field; inside onViewCreated the first use comes after
     * the assignment.
     */
    val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
                .apply {
                    setScene(SceneType.AD_HALF_SCREEN, 3)

                    // A policy helper is only built when a nickname exists; the nickname is passed
                    // as both the first and third argument.
                    if (!adLoginSession.nickname.isNullOrEmpty()) {
                        policyHelper = NamedOption(
                            adLoginSession.nickname,
                            adLoginSession.avatarUrl,
                            adLoginSession.nickname
                        )
                    }

                }
    }

    /**
     * Taken from the activity-scoped AdLoginViewModel; the !! there throws if the activity never
     * stored a session.
     */
    internal lateinit var adLoginSession: AdLoginSession

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with onNetworkChanged(false) in onDestroyView, so the two calls bracket the
        // view's lifetime.
        NetworkStateReceiver.onNetworkChanged(true)
        return inflater.inflate(R.layout.account_sdk_ad_quick_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adImage = view.findViewById<ImageView>(R.id.ad_image)!!
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)!!
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)!!
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginViewModel::class.java).adLoginSession!!

        // The ad bitmap is loaded from sessionId into AdImageTarget, which sizes the view itself
        // and closes the activity on failure.
        Glide.with(this).asBitmap().load(adLoginSession.sessionId).let {
            it.into(AdImageTarget(adImage, this))
        }

        (adLoginSession.loginType).takeIf { it != Color.TRANSPARENT }?.let {
            // Color.TRANSPARENT (0) is treated as unset, so the layout's own text color stays.
            btnLogin.setTextColor(it)
        }

        (adLoginSession.sessionToken).takeIf { it.isNotEmpty() }?.let {
            btnLogin.text = it
        }

        // A null background leaves the layout's default button background in place.
        adLoginSession.createBackground()?.let {
            btnLogin.background = it
        }

        (adLoginSession.sessionSecret).takeIf { it.isNotEmpty() }?.let {
            Glide.with(this).load(it)
                .into(btnClose)
        }

        val operator = MobileOperatorUtil.getOperator(activity)
        if (null == operator) {
            // Returning here skips listeners, statistics and the rule fragment, since the activity
            // is closing.
            finishActivity()
            return
        }
        mobileOperator = operator

        PrefetcherRegistry.getPrefetcher(operator).prefetchTag.let {
            // The prefetcher's tag for this operator fills the number text view.
            view.findViewById<TextView>(R.id.tv_login_quick_number)!!.text = it
        }

        btnClose.setOnClickListener(AdQuickLoginCloseClickListener(this))
        btnLogin.setOnClickListener(AdQuickLoginLoginClickListener(this))
        view.findViewById<View>(R.id.btn_switch)!!.setOnClickListener(AdQuickLoginPhoneClickListener(this))

        AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.QUICK).apply {
            carrierName = MobileOperator.getStaticsOperatorName(mobileOperator)
            // firstPage becomes null when the fragment has no arguments.
            isAgree = ruleViewModel.isPolicyAccepted
            firstPage = arguments?.getBoolean("first_page")
        }.let(account.analytics.access.AccountStatistics::logAccessPage)

        AccountStatistics.reportEventWithValue(
            SceneType.AD_HALF_SCREEN,
            "10",
            "1",
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )

        ruleViewModel.mobileOperator = mobileOperator
        childFragmentManager.beginTransaction().apply {
            // replace rather than add, so a recreated view does not stack a second rule fragment
            // in the container.
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }.commit()

        view.findViewById<LinearLayout>(R.id.other_platforms)!!.run {
            visibility = View.VISIBLE
            // run returns the new PlatformPanel, on which setupPlatforms is called with SMS and
            // phone-password as the other login options.
            PlatformPanel(requireActivity(), this@AdQuickLoginFragment, this, ruleViewModel, null)
        }.setupPlatforms(0, arrayListOf<AccountSdkPlatform>().also { list ->
            list.add(AccountSdkPlatform.SMS)
            list.add(AccountSdkPlatform.PHONE_PASSWORD)
        })
    }

    /**
     * On back, both statistics calls use the same operator name before the activity finishes;
     * false is returned in every case.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MobileOperator.getStaticsOperatorName(mobileOperator).let {
                account.analytics.access.AccountStatistics.logPopUpClick(
                    ScreenName.QUICK,
                    "key_back",
                    (ruleViewModel.isPolicyAccepted),
                    it
                )

                AccountStatistics.reportEventWithValue(
                    SceneType.AD_HALF_SCREEN,
                    "10",
                    "1",
                    "C10A2L1S4",
                    it
                )
            }
            finishActivity()
        }
        return false
    }

    /**
     * Reached through dialogItemClick, which QuickLoginPopUpAction hands to the login view model
     * as its failure and dialog callback; reports, then opens the ad login screen with code 3.
     */
    fun onDialogConfirmed() {

        AccountStatistics.reportEventWithValue(
            SceneType.AD_HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S3",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )

        LoginRouter.startAdLoginScreen(activity!!, adLoginSession, 3)
    }

    override fun onLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.onLoginOther(platform, loginSuccessBean)
        // After the base class handles the other-platform login, the flow continues to the same ad
        // login screen used by onDialogConfirmed.
        LoginRouter.startAdLoginScreen(activity!!, adLoginSession, 3)
    }

    /**
     * Wraps onDialogConfirmed as a function value so it can be passed as a callback.
     */
    internal val dialogItemClick = {
        onDialogConfirmed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkStateReceiver.onNetworkChanged(false)
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> = AccountQuickLoginViewModel::class.java
    override fun getFallbackLayoutId(): Int = 10

    /**
     * Int.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap arrives unscaled
     * and onResourceReady fits it.
     */
    class AdImageTarget(val imageView: ImageView, val fragment: AdQuickLoginFragment) :
        CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failed ad image closes the whole activity rather than showing the page without it.
            fragment.finishActivity()
        }

        override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {

            imageView.layoutParams.apply {
                // 需要对图片尺寸（过大或过小）进行自适应处理
                imageView.layoutParams.width.takeIf { it > 0 }?.let {
                    // Height keeps the bitmap's aspect ratio at the laid-out width, e.g. width 600
                    // with a 1200x800 bitmap gives 800*600/1200 = 400; with MATCH_PARENT or
                    // WRAP_CONTENT (negative values) the height is left unchanged.
                    height = (adBitmap.height * it / adBitmap.width.toFloat()).toInt()
                    imageView.layoutParams = this
                }
            }
            imageView.setImageBitmap(adBitmap)
        }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

}
