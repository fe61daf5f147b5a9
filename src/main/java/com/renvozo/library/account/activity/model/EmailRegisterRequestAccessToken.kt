/*
 * Requests an OAuth token during email registration by forwarding the caller's parameters to
 * AccountApi.getOauthToken.
 */
package com.renvozo.library.account.activity.model

import account.internal.SessionStore
import account.net.interceptor.AccountApi
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import app.support.context.AppContext2

suspend fun emailRegisterRequestAccessToken(accountService: AccountApi, commonParams: HashMap<String, String?>): AccountApiResult<AccountSdkLoginSuccessBean> {
    // The token from SessionStore.obtainUnloginToken is nullable and goes through unchanged, and
    // commonParams is sent as given.
    val token: String? = SessionStore.obtainUnloginToken(AppContext2.context)
    return accountService.getOauthToken(token, commonParams)
}
