/*
 * Both functions ask the account API for the current user with the common request params, passing
 * the call through AccountSdkUtils.handleHttpException. On success they switch to the main
 * dispatcher, save the returned user and clear UserCache's cached bean, and only then report to
 * the caller. On failure they only report. They differ in what the caller hears: a login boolean,
 * or the full response or an error text.
 */
package com.renvozo.library.account.api

import account.internal.AccountUserUtils
import account.internal.SessionStore
import account.internal.UserCache
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.session.AccountSession
import account.session.BooleanCallback
import account.session.LoginResultCallback
import app.account.request.RequestHelper
import account.sdk.util.AccountSdkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.support.context.AppContext2

/**
 * 得到登录状态
 * 请求失败时回调本地的登录状态，成功时先保存用户信息再回调 true
 */
suspend fun getLoginStatus(
    callback: BooleanCallback
) {
    val context = AppContext2.getApplication()
    val params = RequestHelper.getCommonParams()
    val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
    val sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult =
        AccountSdkUtils.handleHttpException(
            context,
            "AccountCommonModel#getLoginUser",
            false
        ) { accountApi.getCurrentUser(params) }
    // A failed request reports the locally held login state, so a network error alone does not
    // report logged out.
    if (!sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.isSuccess) {
        callback.onResult(AccountSession.isLoggedIn())
        return
    } else {
        // The save and the cache clear finish on the main thread before the callback below runs,
        // so the caller sees the new user.
        withContext(Dispatchers.Main) {
            AccountUserUtils.saveUser(sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.response!!.user)
            UserCache.clearCachedBean()
        }
    }
    callback.onResult(true)
}

/**
 * 获取最新的用户信息
 *
 * @param callback callback
 */
suspend fun getNewestLoginUserInfo(callback: LoginResultCallback?) {
    val context = AppContext2.getApplication()
    val params = RequestHelper.getCommonParams()
    val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
    val sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult =
        AccountSdkUtils.handleHttpException(
            context,
            "AccountCommonModel#getLoginUser",
            false
        ) { accountApi.getCurrentUser(params) }
    if (!sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.isSuccess) {
        // The message carries the result's meta; with a null callback the outcome is dropped
        // silently.
        callback?.onLoginFailure("refresh fail.error:" + sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.meta)
        return
    } else {
        withContext(Dispatchers.Main) {
            AccountUserUtils.saveUser(sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.response!!.user)
            UserCache.clearCachedBean()
        }
    }
    // Success hands over the whole response, not just the user saved above.
    callback?.onLoginSuccess(sdkLoginSuccessBaseAccountSdkLoginSuccessBeanAccountApiResult.response!!)
}
