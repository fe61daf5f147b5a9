/*
 * Base for half-screen login fragments that inflate a data-binding layout and bind the login view
 * model to it. onCreateView must run first: it sets loginSession from the fragment arguments, and
 * accessPage reads that session when it is first used. The rule view model and the access page are
 * each built lazily, once per fragment instance.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import account.analytics.access.AccountAccessPage

abstract class BaseBindingAccountLoginFragment<T : ViewDataBinding, VM : BaseLoginRegisterViewModel> : BaseAccountLoginFragment<VM>() {
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, and setScene runs once per
     * fragment instance, when this lazy is first read.
     */
    private val ruleViewModelLazy: Lazy<AccountSdkRuleViewModel> = lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setScene(SceneType.HALF_SCREEN, getPageId())
        }
    }

    /**
     * The first read calls consumeFirstLaunch, which throws if onCreateView has not yet set
     * loginSession, and it also forces ruleViewModel for the screen name.
     */
    internal val accessPageLazy: Lazy<AccountAccessPage> = lazy {
        AccountAccessPage(SceneType.HALF_SCREEN, ruleViewModel.screenName).apply {
            firstPage = loginSession.consumeFirstLaunch()
        }
    }

    lateinit var dataBinding: T
    lateinit var loginSession: LoginSession

    abstract fun onCreateLayoutId(): Int

    /** Scene code of this page, handed to the rule view model; pages without one use 0. */
    open fun getPageId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val layoutId = onCreateLayoutId()
        // A subclass that returns 0 gets no view, and loginSession stays unset.
        if (0 == layoutId) {
            return null
        }
        // Without a login_session argument, the host activity is finished and no view is created,
        // which leaves dataBinding unset too.
        loginSession = arguments?.getParcelable("login_session")
                ?: run {
                    finishActivity()
                    return null
                }
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        dataBinding.setVariable(9, loginViewModel)
        return dataBinding.root
    }

    val accessPage: AccountAccessPage
        get() = accessPageLazy.value

    val ruleViewModel: AccountSdkRuleViewModel
        get() = ruleViewModelLazy.value
}
