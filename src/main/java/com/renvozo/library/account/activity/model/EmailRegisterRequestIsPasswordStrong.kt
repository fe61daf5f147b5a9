/*
 * Checks password strength during email registration through AccountApi.checkPasswordStrength, and
 * returns an untyped result.
 */
package com.renvozo.library.account.activity.model

import account.internal.SessionStore
import account.net.interceptor.AccountApi
import com.renvozo.library.account.bean.AccountApiResult
import app.support.context.AppContext2

suspend fun emailRegisterRequestIsPasswordStrong(accountService: AccountApi, commonParams: HashMap<String, String?>): AccountApiResult<Any> {
    // The token from SessionStore.obtainUnloginToken may be null and is forwarded without any
    // check.
    val token: String? = SessionStore.obtainUnloginToken(AppContext2.context)
    return accountService.checkPasswordStrength(token, commonParams)
}
