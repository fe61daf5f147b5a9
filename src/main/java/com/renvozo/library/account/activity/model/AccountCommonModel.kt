/*
 * Wraps account network calls and returns the raw AccountApiResult to the caller. Two methods
 * build their own common params and AccountApi service, and run the request inside
 * AccountSdkUtils.handleHttpException. The device-password check also writes the server's answer
 * back into the given history bean, saves it through AccountSdkUtils.updateUserHistory and
 * switches the silent-login flag. The remaining methods forward a caller-supplied service and
 * params directly to the API, with no exception wrapper. Every method that needs it reads the
 * unlogin token from SessionStore at call time.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import app.support.context.AppContext2
import account.internal.JsonUtils
import account.internal.SessionStore
import account.login.util.LoginPlanConfig
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import app.account.request.RequestHelper
import account.sdk.util.AccountSdkUtils
import account.session.AccountSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AccountCommonModel constructor(private val application: Application) {

    /**
     * Mutates the passed bean as a side effect, so the caller sees the refreshed fields after this
     * returns.
     */
    suspend fun checkDevicePassword(bean: AccountSdkUserHistoryBean): AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean> {
        val commonParams = RequestHelper.buildCommonParams(AccountSession.getClientId())
        commonParams["device_login_pwd"] = bean.devicePassword
        val accountService =
            ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountCommonModel#checkDevicePassword") {
            // The token is read inside the handler block, so a failure here goes through the same
            // handling as the request.
            val unLoginToken = SessionStore.obtainUnloginToken(AppContext2.context)
            val data = accountService.checkDeviceLoginPwd(unLoginToken, commonParams)
            // An unsuccessful result skips the silent-login switch and the bean update entirely.
            if (data.isSuccess) {
                withContext(Dispatchers.IO) {
                    // A null response also skips updateUserHistory, leaving the stored history
                    // untouched.
                    data.response?.let { response ->
                        //判断密码是否成功
                        if (!response.isValid) {
                            // An invalid password only disables silent login; the bean is still
                            // saved below with its old fields.
                            LoginPlanConfig.setSilentLogin(false)
                        } else {
                            LoginPlanConfig.setSilentLogin(true)
                            bean.vip = response.vip
                            bean.isRefreshVip = true
                            bean.loginHistory = response.loginHistory
                            // An empty returned password keeps the bean's existing one, and the
                            // refresh flag stays unset.
                            if (!TextUtils.isEmpty(response.deviceLoginPwd)) {
                                bean.devicePassword = response.deviceLoginPwd
                                bean.isRefreshDevicePassword = true
                            }
                            bean.screen_name = response.screenName
                            bean.avatar = response.avatar
                        }
                        AccountSdkUtils.updateUserHistory(bean)
                    }
                }
            }
            // Returned whether the password was valid or not; callers must inspect
            // response.isValid themselves.
            data
        }
    }

    suspend fun requestSsoLoginData(map: Map<String, String?>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        return AccountSdkUtils.handleHttpException(
            application,
            name = "AccountCommonModel#requestSsoLoginData"
        ) {
            // The token map is sent as one JSON string, and max_num is its entry count, so three
            // entries give "3".
            val accessTokenUidList = JsonUtils.toJson(map)
            val commonParams = RequestHelper.getCommonParams()
            commonParams["access_token_list"] = accessTokenUidList
            commonParams["max_num"] = "${map.size}"
            val accountService =
                ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
            accountService.checkSsoAccessToken(commonParams)
        }
    }

    /**
     * The caller supplies the service and params, so any exception propagates unwrapped.
     */
    suspend fun getAppConfig(accountService: AccountApi, commonParams: HashMap<String, String?>) =
        accountService.getAppConfig(commonParams)

    suspend fun getAreaCode(accountService: AccountApi, commonParams: HashMap<String, String?>) =
        accountService.getSuggestPhoneCc(commonParams)

    suspend fun getLoginUser(accountService: AccountApi, commonParams: HashMap<String, String?>) =
        accountService.getCurrentUser(commonParams)

    /**
     * Same request as the overload below, but with a null access token.
     */
    suspend fun isDeviceCredibility(
        accountService: AccountApi,
        commonParams: HashMap<String?, String?>
    ): AccountApiResult<Any> {
        val unLoginToken = SessionStore.obtainUnloginToken(AppContext2.context)
        return accountService.checkCredibility(unLoginToken, null, commonParams)
    }

    suspend fun isDeviceCredibility(
        accountService: AccountApi,
        accessToken: String?,
        commonParams: HashMap<String?, String?>
    ): AccountApiResult<Any> {
        val unLoginToken = SessionStore.obtainUnloginToken(AppContext2.context)
        return accountService.checkCredibility(unLoginToken, accessToken, commonParams)
    }
    suspend fun requestCheckOffline(
        accountService: AccountApi,
        commonParams: HashMap<String, String?>
    ) =
        accountService.checkOffline(commonParams)
}
