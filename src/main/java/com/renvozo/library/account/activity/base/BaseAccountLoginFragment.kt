/*
 * Gives login fragments a fragment-scoped view model of a subclass-chosen type and a global
 * login-event observer registered only between onResume and onPause. The observer acts only when
 * its fragment is the current fragment of the top stacked activity, routing cancel, agree,
 * other-method and log-off clicks to overridable hooks or to the view model.
 */
package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import account.flow.AccountActivityStack
import account.flow.listener.screen.LoginFlowNavigator
import account.session.AccountSession
import app.account.event.AccountEventObserver
import app.account.event.GlobalAccountEventLiveData
import account.login.ui.AccountBaseFragment
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> :
    AccountBaseFragment() {

    /**
     * Created on first access from the class the subclass returns; ViewModelProvider(this) keys it
     * to this fragment, not to the host activity.
     */
    val loginViewModel: T by lazy { ViewModelProvider(this).get(getLoginViewModelClass()) }

    abstract fun getLoginViewModelClass(): Class<T>

    /**
     * 监听登录事件，仅当本 Fragment 是栈顶页面当前展示的 Fragment 时处理
     */
    val loginListener = object : AccountEventObserver() {
        override fun handleLoginSuccessInfo(
            clickId: Int,
            loginMethod: String,
            platform: String,
            loginSuccessBean: AccountSdkLoginSuccessBean
        ) {
            // Events arriving while detached or hosted by another activity type are dropped before
            // the top-of-stack check.
            val activity = activity as? BaseAccountSdkActivity ?: return
            // If the top activity is not a LoginFlowNavigator the right side is null, so the
            // fragment never matches and nothing runs.
            if (this@BaseAccountLoginFragment ==
                (AccountActivityStack.activities.lastOrNull() as? LoginFlowNavigator)?.getCurrentFragment()
            ) {
                when (clickId) {
                    R.id.tv_cancel -> onCancelLogin(loginSuccessBean)
                    R.id.tv_agree -> loginViewModel.authenticate(
                        activity,
                        loginMethod,
                        platform,
                        loginSuccessBean
                    )
                    R.id.tv_login_other -> onLoginOther(platform, loginSuccessBean)
                    // 先回调注销操作，再打开注销页面
                    R.id.tv_logoff -> {
                        onLogoff()
                        // The tokens and expiry values come from the event's bean, not from any
                        // stored session.
                        AccountSession.openCancellation(
                            activity,
                            loginSuccessBean.access_token,
                            loginSuccessBean.expires_at,
                            loginSuccessBean.refresh_token,
                            loginSuccessBean.refresh_expires_at
                        )
                    }
                }
            }
        }
    }

    /**
     * 点击“取消”按钮
     */
    open fun onCancelLogin(loginSuccessBean: AccountSdkLoginSuccessBean) {
        // Default cancel behavior; onLoginOther does the same, so subclasses override either one
        // to make them differ.
        loginViewModel.logout(loginSuccessBean)
    }

    /**
     * 登录方式不符合要求
     */
    open fun onLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.logout(loginSuccessBean)
    }

    /**
     * 注销操作
     */
    open fun onLogoff() {}

    override fun onResume() {
        super.onResume()
        // observeForever has no lifecycle owner, so each resume registers and onPause unregisters;
        // a fragment resumed without a new view keeps receiving events.
        GlobalAccountEventLiveData.instance.observeForever(loginListener)
    }

    override fun onPause() {
        GlobalAccountEventLiveData.instance.removeObserver(loginListener)
        super.onPause()
    }

}
