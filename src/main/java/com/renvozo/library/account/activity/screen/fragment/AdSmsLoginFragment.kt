/*
 * Hosts the ad half-screen SMS login: a header image and close button taken from the
 * activity-scoped AdLoginSession, a child container that swaps between the SMS input fragment and
 * the SMS verify fragment, and a panel offering SMS and phone-password platforms. The visibility
 * of platformViewGroup acts as the page state: visible means the input page is showing and gone
 * means the verify page. Back handling, login cancel, other-platform login and logoff all branch
 * on that state. onViewCreated must run first, because it assigns the lateinit session and panel
 * fields that the page-switching and callback methods read. Changes to the verify data go to
 * AdSmsVerifyObserver, and this fragment's own factory creates the login view model.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide

import com.renvozo.dreamavatar.R
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import account.bind.layout.PlatformPanel
import account.flow.listener.screen.AdSmsCodeClickListener
import account.flow.listener.screen.AdSmsVerifyObserver
import account.flow.listener.screen.KeyDownHandler
import account.ui.login.dialog.SmsVerifyFragment
import app.account.ui.adapter.AdLoginViewModel
import app.account.ui.adapter.LoginViewModel
import account.model.NamedOption
import com.renvozo.library.account.open.AdLoginSession
import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics

class AdSmsLoginFragment : BaseAccountLoginFragment<LoginViewModel>(), KeyDownHandler {
    /**
     * This is lazy because its initializer reads adLoginSession, which is only assigned in
     * onViewCreated. Reading ruleViewModel before that assignment throws
     * UninitializedPropertyAccessException. The view model is scoped to this fragment, so
     * defaultViewModelProviderFactory below creates it.
     */
    private val ruleViewModelLazy = lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setScene(SceneType.AD_HALF_SCREEN, 4)
            // The policy option is set only when the session has a non-empty nickname, which is
            // passed as both the first and the third argument.
            if (!adLoginSession.nickname.isNullOrEmpty()) {
                policyHelper = NamedOption(adLoginSession.nickname, adLoginSession.avatarUrl, adLoginSession.nickname)
            }
        }
    }
    private lateinit var adLoginSession: AdLoginSession

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ad = view.findViewById<ImageView>(R.id.ad_image)!!
        val sceneType = SceneType.AD_HALF_SCREEN

        val btnClose = view.findViewById<ImageView>(R.id.btn_close)!!.also {
            it.setOnClickListener(AdSmsCodeClickListener(this))
        }

        // The session is shared with the activity through an activity-scoped view model. The !!
        // throws NullPointerException if no session was stored there before this view was created.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginViewModel::class.java).adLoginSession!!
        // sessionId is the load source for the ad bitmap. AdImageTarget resizes the view and
        // finishes the activity if the load fails.
        Glide.with(this@AdSmsLoginFragment)
                .asBitmap()
                .load(adLoginSession.sessionId)
                .into(AdImageTarget(ad, this@AdSmsLoginFragment))
        // The close button keeps whatever image it already has unless sessionSecret is non-empty,
        // in which case that value is loaded into it.
        if (adLoginSession.sessionSecret.isNotEmpty()) {
            Glide.with(this@AdSmsLoginFragment)
                .load(adLoginSession.sessionSecret)
                .into(btnClose)
        }
        // autoSend is false when the fragment has no arguments or the show_keyboard key is absent.
        loginViewModel.autoSend = arguments?.getBoolean("show_keyboard", false) ?: false
        loginViewModel.setSceneType(sceneType)
        loginViewModel.showLoginFragment(activity!!, null)
        loginViewModel.adLoginSession = adLoginSession
        platformViewGroup = view.findViewById<LinearLayout>(R.id.other_platforms)!!
        platformViewGroup.visibility = View.VISIBLE

        // This is the first read of ruleViewModel, so its lazy setup runs here, after
        // adLoginSession has been assigned.
        val platformPanel = PlatformPanel(requireActivity(), this@AdSmsLoginFragment, platformViewGroup, ruleViewModel, null)
        val platforms: MutableList<AccountSdkPlatform> = ArrayList()
        platforms.add(AccountSdkPlatform.SMS)
        platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
        platformPanel.setupPlatforms(0, platforms)
        account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "1", "C4A1L1")

        val accessPage = AccountAccessPage(sceneType, ScreenName.SMS)
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        // This is null only when the fragment has no arguments; a missing first_page key gives
        // false.
        accessPage.firstPage = arguments?.getBoolean("first_page")
        AccountStatistics.logAccessPage(accessPage)
        loginViewModel.verifyDataLive.observe(viewLifecycleOwner, AdSmsVerifyObserver(this))
        // Starts on the input page, which also makes the platform panel visible.
        showSmsVerifyPage(false)
    }

    val ruleViewModel: AccountSdkRuleViewModel
        get() = ruleViewModelLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

    /**
     * showSmsVerifyPage and the login callbacks read this field, so none of them may run before
     * onViewCreated assigns it.
     */
    private lateinit var platformViewGroup: LinearLayout

    /**
     * Returns true when the back press is consumed here. The current child page is asked first; if
     * it does not consume the press, the input page closes the flow and the verify page returns to
     * the input page.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        val smsFlow = (childFragmentManager.findFragmentById(R.id.fragment_content) as? KeyDownHandler)?.onKeyDown(keyCode, event)
        if (smsFlow == true) {
            return true
        }
        // A real key event has a non-zero downTime. A null event, or one whose downTime is 0, is
        // logged as a close press.
        val action = if (event != null && event.downTime != 0L) {
            "key_back"
        } else {
            "close"
        }
        if (platformViewGroup.visibility == View.VISIBLE) {
            AccountSdkUtils.closeKeyboard(requireActivity())
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "4", "2", "C4A2L1S3")
            AccountStatistics.logPopUpClick(ScreenName.SMS, action, ruleViewModel.isPolicyAccepted)
            // For a real back key, returns false without finishing, which leaves the key to
            // whoever called onKeyDown.
            if (event != null && event.downTime != 0L) {
                return false
            }
            finishActivity()
        } else {
            // On the verify page, back always returns to the input page and is consumed.
            AccountStatistics.logPopUpClick(ScreenName.SMS_VERIFY, action)
            showSmsVerifyPage(false)
        }
        return true
    }

    /**
     * If another platform completes a login while the verify page is showing, the stored phone
     * number is cleared and the input page returns. On the input page, only the super call runs.
     */
    override fun onLoginOther(platform: String, data: AccountSdkLoginSuccessBean) {
        super.onLoginOther(platform, data)
        if (platformViewGroup.visibility != View.VISIBLE) {
            loginViewModel.verifyDataLive.getValue()?.phoneNum = ""
            loginViewModel.phoneExtra?.phoneNum = null
            showSmsVerifyPage(false)
            platformViewGroup.visibility = View.VISIBLE
        }
    }

    /**
     * false replaces the child container with a new AccountSdkSmsInputFragment and shows the
     * platform panel. true logs the verify access, hides the panel, clears messageLive and shows a
     * new SmsVerifyFragment.
     */
    fun showSmsVerifyPage(isVerifyPage: Boolean) {
        val transaction: FragmentTransaction
        if (!isVerifyPage) {
            val smsLoginFragment = AccountSdkSmsInputFragment()
            platformViewGroup.visibility = View.VISIBLE
            transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, smsLoginFragment)
        } else {
            AccountStatistics.logAccessPage(
                AccountAccessPage(
                    SceneType.AD_HALF_SCREEN,
                    ScreenName.SMS_VERIFY
                )
            )
            platformViewGroup.visibility = View.GONE
            loginViewModel.messageLive.value = ""

            val verifyFragment = SmsVerifyFragment()
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "4", "1", "C4A1L2")
            transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content, verifyFragment)
        }
        // commit() schedules the replacement, so the new child is attached after this method
        // returns, not during the call.
        transaction.commit()
    }

    /**
     * Only the back key is handled here; every other key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackKey(keyCode, event)
        }
        return false
    }

    fun getPageType(): Int {
        return 9
    }

    override fun getLoginViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    /**
     * ViewModelProvider(this) uses this factory. A request for getLoginViewModelClass() gets an
     * AccountSdkSmsLoginViewModel, and every other class, including the rule view model, is passed
     * to the application's AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == getLoginViewModelClass()) {
                    return AccountSdkSmsLoginViewModel(requireActivity().application) as T
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                    .create(modelClass)
            }
        }
    }

    /**
     * Cancelling on the verify page returns to the input page but keeps the phone number, unlike
     * onLoginOther and onLogoff.
     */
    override fun onCancelLogin(bean: AccountSdkLoginSuccessBean) {
        super.onCancelLogin(bean)
        if (platformViewGroup.visibility != View.VISIBLE) {
            showSmsVerifyPage(false)
            platformViewGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Performs the same reset as onLoginOther, but without calling a super implementation.
     */
    override fun onLogoff() {
        if (platformViewGroup.visibility != View.VISIBLE) {
            loginViewModel.verifyDataLive.getValue()?.phoneNum = ""
            loginViewModel.phoneExtra?.phoneNum = null
            showSmsVerifyPage(false)
            platformViewGroup.visibility = View.VISIBLE
        }
    }
}
