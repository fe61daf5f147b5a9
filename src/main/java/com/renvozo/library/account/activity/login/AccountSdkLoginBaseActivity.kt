package com.renvozo.library.account.activity.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity

/**
 * Base of the login pages that own one login view model; each page names its class and the model
 * is created once, on first access, in this activity's scope.
 */
abstract class AccountSdkLoginBaseActivity<VM : ViewModel> : BaseAccountLoginRegisterActivity() {

    /**
     * Lazy: first access must come after the activity is attached, and the provider returns the
     * same model after rotation.
     */
    val loginViewModel: VM by lazy { ViewModelProvider(this).get(getLoginViewModelClass()) }

    abstract fun getLoginViewModelClass(): Class<VM>
}
