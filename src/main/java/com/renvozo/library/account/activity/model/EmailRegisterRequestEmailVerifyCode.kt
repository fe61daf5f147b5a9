/*
 * Asks the account service to email a verification code, using the token from
 * SessionStore.obtainUnloginToken.
 */
package com.renvozo.library.account.activity.model

import account.internal.SessionStore
import account.net.interceptor.AccountApi
import com.renvozo.library.account.bean.AccountApiResult
import app.support.context.AppContext2

suspend fun emailRegisterRequestEmailVerifyCode(accountService: AccountApi, commonParams: HashMap<String, String?>): AccountApiResult<Any> {
    // A null token is not checked here and is passed to sendEmailVerifyCode as is.
    val token: String? = SessionStore.obtainUnloginToken(AppContext2.context)
    return accountService.sendEmailVerifyCode(token, commonParams)
}
