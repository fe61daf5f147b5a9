/*
 * Provides a full-screen login page base that reads a LoginSession from the intent, inflates the
 * subclass's data-binding layout and hands the session to onLoginSessionReady. The lazily built
 * rule view model and access page depend on the session and activity mode, so they are first
 * touched only after the session is read. A global login-event observer is added in onCreate and
 * removed in onDestroy. Back navigation and the top bar's right button both follow
 * isSingleLoginPage.
 */
package com.renvozo.library.account.activity.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.account.sdk.core.LoginExitHelper
import account.analytics.access.AccountAccessPage
import account.flow.AccountActivityStack
import account.internal.AccountConfigs
import account.session.AccountSession
import app.account.event.AccountLiveEvent
import app.account.event.AccountEventObserver
import app.account.event.GlobalAccountEventLiveData
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.account.util.CommonUtils
import com.bumptech.glide.Glide
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

abstract class BaseAccountLoginActivity<D : ViewDataBinding, VM : BaseLoginRegisterViewModel> :
    AccountSdkLoginBaseActivity<VM>() {

    lateinit var dataBinding: D

    lateinit var loginSession: LoginSession

    /**
     * Scoped to this activity through ViewModelProvider, and setScene runs once per activity
     * instance, on first access.
     */
    val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setScene(SceneType.FULL_SCREEN, activityMode)
        }
    }

    /**
     * Built on first access, which in onCreate is the isFirstPage check, so consumeFirstLaunch
     * runs at most once per instance; reading it before loginSession is set throws.
     */
    val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(SceneType.FULL_SCREEN, ruleViewModel.screenName).apply {
            firstPage = loginSession.consumeFirstLaunch()
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun getRequestType(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra finishes the page and returns before the binding, observer and
        // first-page setup; onDestroy's removeObserver then gets an observer LiveData never
        // registered, which it ignores.
        loginSession = intent.getParcelableExtra("login_session")
            ?: return finish()

        dataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        GlobalAccountEventLiveData.instance.observeForever(loginListener)
        // 9 为布局中 ViewModel 变量的 data binding id
        dataBinding.setVariable(9, loginViewModel)

        onLoginSessionReady(loginSession)

        if (accessPage.isFirstPage) {
            getBackgroundImageView()?.apply {
                // A null or empty value falls back to the bundled drawable; otherwise Glide loads
                // the stored value with that drawable on error, and with(this) ties the request to
                // the ImageView.
                val appBackgroundImage = CommonUtils.getStringPref(
                    "initConfig",
                    "background_image",
                    null
                )
                if (TextUtils.isEmpty(appBackgroundImage)) {
                    setImageResource(R.drawable.account_login_bg)
                } else {
                    Glide.with(this)
                        .asDrawable()
                        .load(appBackgroundImage)
                        .error(R.drawable.account_login_bg)
                        .into(this)
                }
            }
            getTopBar()?.setLeftImageResource(AccountConfigs.getCloseIcon())
            getSloganView()?.visibility = View.VISIBLE
        }

        // 当前页面是栈中唯一的登录页面时，不展示“退出账号”位置的按钮
        if (!isSingleLoginPage()) {
            getTopBar()?.let { it.binding.rightButton.visibility = View.GONE }
        }

    }

    abstract fun onLoginSessionReady(session: LoginSession)

    /**
     * Login events, as in BaseAccountLoginFragment: acted on only while this page is the top of the stack.
     */
    val loginListener = object : AccountEventObserver() {
        override fun handleLoginSuccessInfo(
            clickId: Int,
            loginMethod: String,
            platform: String,
            loginSuccessBean: AccountSdkLoginSuccessBean
        ) {
            // Identity check against the last stacked activity, so a page covered by another one
            // ignores the event; an empty stack also returns here.
            if (this@BaseAccountLoginActivity != AccountActivityStack.activities.lastOrNull()) return
            when (clickId) {
                R.id.tv_cancel -> loginViewModel.logout(loginSuccessBean)
                R.id.tv_agree -> loginViewModel.authenticate(this@BaseAccountLoginActivity, loginMethod, platform, loginSuccessBean)
                R.id.tv_login_other -> handleLoginOther(platform, loginSuccessBean)
            }
        }
    }

    /**
     * 登录方式不符合要求
     */
    open fun handleLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.logout(loginSuccessBean)
    }

    override fun onDestroy() {
        GlobalAccountEventLiveData.instance.removeObserver(loginListener)
        super.onDestroy()
    }

    /**
     * super is not called: a true isSingleLoginPage exits through LoginExitHelper, false posts
     * event 17 with this page to the session dispatcher.
     */
    override fun onBackPressed() {
        if (isSingleLoginPage()) {
            LoginExitHelper.exit()
        } else {
            AccountSession.eventDispatcher.value = AccountLiveEvent(17, this)
        }
    }

    /**
     * True when logged in, with no session data, on a resume login page, or when the count of
     * non-finishing stacked activities in modes 0 to 8, 14 or 15 is not one. Example: logged out,
     * session present, not resuming, one such page gives false; two give true.
     */
    fun isSingleLoginPage(): Boolean {
        val sessionData = AccountSession.getSessionData()
        val isLoggedIn = AccountSession.isLoggedIn()
        val loginPageCount = AccountActivityStack.activities
            .count { activity ->
                !activity.isFinishing
                        && when (activity.activityMode) {
                    in 0..8, 14, 15 -> true
                    else -> false
                }
            }

        return isLoggedIn || sessionData == null || sessionData.isResumeLoginPage || loginPageCount != 1
    }

    /**
     * Null defaults make each view step in onCreate a no-op unless a subclass overrides it.
     */
    open fun getTopBar(): AccountSdkNewTopBar? = null
    open fun getSloganView(): AccountSloganView? = null
    open fun getBackgroundImageView(): ImageView? = null

}
