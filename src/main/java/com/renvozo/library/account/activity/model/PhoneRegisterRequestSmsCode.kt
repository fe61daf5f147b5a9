/*
 * Asks the account service to send an SMS verification code through AccountApi.sendTextVerifyCode.
 */
package com.renvozo.library.account.activity.model

import account.internal.SessionStore
import account.net.interceptor.AccountApi
import com.renvozo.library.account.bean.AccountApiResult
import app.support.context.AppContext2

suspend fun phoneRegisterRequestSmsCode(accountService: AccountApi, commonParams: HashMap<String, String?>): AccountApiResult<Any> {
    // The nullable token from SessionStore.obtainUnloginToken goes through unchanged, along with
    // the caller's parameters.
    val token: String? = SessionStore.obtainUnloginToken(AppContext2.context)
    return accountService.sendTextVerifyCode(token, commonParams)
}
