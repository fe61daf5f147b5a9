/*
 * Creates an account during email registration by passing the caller's parameters to
 * AccountApi.createAccount.
 */
package com.renvozo.library.account.activity.model

import account.internal.SessionStore
import account.net.interceptor.AccountApi
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import app.support.context.AppContext2

suspend fun emailRegisterCreateAccount(accountService: AccountApi, commonParams: HashMap<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean> {
    // The token from SessionStore.obtainUnloginToken is nullable and goes through unchanged, and
    // commonParams is not modified here.
    val token: String? = SessionStore.obtainUnloginToken(AppContext2.context)
    return accountService.createAccount(token, commonParams)
}
