/*
 * Builds and sends the account login, activation and logout requests to the account API. The
 * public three-argument and one-argument forms each build a parameter map from RequestHelper's
 * common params and get an AccountApi from ServiceFactory for the API base URL. They then run one
 * call inside AccountSdkUtils.handleHttpException under a tag naming the method. The forms that
 * take an AccountApi and a map send it as given, each reading its unlogin token from SessionStore
 * just before the call. Only devicePasswordLogin writes back to the user history.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.internal.SessionStore
import account.session.AccountSession
import account.sso.storage.CryptoUtils
import app.account.request.RequestHelper
import account.sdk.util.AccountSdkUtils
import app.support.context.AppContext2
import retrofit2.Call
import retrofit2.await

/**
 * The application field is used only as the first argument to handleHttpException; the unlogin
 * tokens are read with AppContext2.application instead.
 */
class AccountLoginModel(val application: Application) {

    /**
     * 设备登录 grant_type:device_login_pwd
     */
    suspend fun devicePasswordLogin(
        userHistoryBean: AccountSdkUserHistoryBean, captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Used only as the URL passed to the signing step; the request itself goes through the
        // service built from the base URL.
        val url: String = AccountSession.getApiBaseUrl() + "/oauth/access_token.json"
        val commonParams: HashMap<String, String> = RequestHelper.getCommonParams()
        commonParams["client_secret"] = AccountSession.getClientSecret()
        commonParams["grant_type"] = "device_login_pwd"
        // An empty stored password leaves the field out of the map rather than sending it empty.
        if (userHistoryBean.devicePassword.isNotEmpty()) {
            commonParams["device_login_pwd"] = userHistoryBean.devicePassword
        }
        // A null or empty captcha is omitted, so the field appears only when the user has entered
        // one.
        if (!captcha.isNullOrEmpty()) {
            commonParams["captcha"] = captcha
        }
        //添加Sign 参数
        RequestHelper.addSignParams(url, "", commonParams, false)
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        // The token lookup sits inside the block, so it runs under the same exception wrapper as
        // the request.
        val apiResult = AccountSdkUtils.handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
            val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
            accountService.getOauthToken(unloginToken, commonParams)
        }
        // Both checks are needed: the response may be null, and a successful reply without a new
        // device password keeps the stored one. For example, a stored "" and a reply carrying a
        // value saves that value; a reply with "" changes nothing.
        if (apiResult.isSuccess && !apiResult.response?.device_login_pwd.isNullOrEmpty()) {
            // The bean passed in is changed in place before the history is saved, so the caller's
            // object also holds the new password.
            userHistoryBean.devicePassword = apiResult.response?.device_login_pwd
            AccountSdkUtils.updateUserHistory(userHistoryBean)
        }
        return apiResult
    }

    suspend fun authenticator(
        accountService: AccountApi,
        loginSuccessBean: AccountSdkLoginSuccessBean,
        commonParams: HashMap<String, String>
    ): AccountApiResult<Any> {
        // Unlike the one-argument form, this one adds no exception wrapper, so a failing call
        // reaches its caller directly.
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        // Activates the app for the account, passing the access token from the login result
        // together with a fresh unlogin token.
        return accountService.activeApp(unloginToken, loginSuccessBean.access_token, commonParams)
    }

    /**
     * 邮箱登录
     */
    suspend fun emailLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // The map must already hold the grant type and the signature; this form adds nothing to
        // it.
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.getOauthToken(unloginToken, commonParams)
    }

    /**
     * 邮箱登录 grant_type:email, in the form the page calls: built and signed as devicePasswordLogin, the password
     * encrypted as the email registration's token request sends it.
     */
    suspend fun emailLogin(email: String, password: String, captcha: String?): AccountApiResult<AccountSdkLoginSuccessBean> {
        val url: String = AccountSession.getApiBaseUrl() + "/oauth/access_token.json"
        val commonParams: HashMap<String, String> = RequestHelper.getCommonParams()
        commonParams["client_secret"] = AccountSession.getClientSecret()
        // Same endpoint and order of steps as devicePasswordLogin, with the grant type and
        // credentials changed.
        commonParams["grant_type"] = "email"
        commonParams["email"] = email
        // The password is never put into the map as typed; CryptoUtils.encryptAes receives it
        // together with the client id.
        commonParams["password"] = CryptoUtils.encryptAes(password, AccountSession.getClientId())
        if (!captcha.isNullOrEmpty()) {
            commonParams["captcha"] = captcha
        }
        RequestHelper.addSignParams(url, "", commonParams, false)
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountLoginModel#emailLogin") {
            // This resolves to the two-argument overload, which performs the call itself.
            emailLogin(accountService, commonParams)
        }
    }

    /**
     * The forms the login view models call: the logout or the app activation with the login's
     * access token, under the common params and a fresh service.
     */
    suspend fun logout(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        // Unlike the login forms, this map is not signed and has no client secret added.
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountLoginModel#logout") {
            // Wrapped here because the inner logout awaits a Retrofit Call, and an awaited failure
            // would otherwise propagate.
            logout(accountService, loginSuccessBean, RequestHelper.getCommonParams())
        }
    }

    /**
     * Takes the access token from the given login result, as logout does.
     */
    suspend fun authenticator(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountLoginModel#authenticator") {
            authenticator(accountService, loginSuccessBean, RequestHelper.getCommonParams())
        }
    }

    /**
     * 登出
     */
    suspend fun logout(
        accountService: AccountApi,
        loginSuccessBean: AccountSdkLoginSuccessBean,
        commonParams: HashMap<String, String>
    ): AccountApiResult<Any> {
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        // Ends the session the login just opened, through the same logout request as LogoutTask.
        val call: Call<AccountApiResult<Any>> = accountService.logout(unloginToken, loginSuccessBean.access_token, commonParams)
        // Here the API returns a Call rather than a result, so await suspends until the response
        // arrives.
        return call.await()
    }

    /**
     * 手机登录
     */
    suspend fun phoneLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // Phone, quick, third-party and email logins all go to getOauthToken; they differ only in
        // the map the caller builds.
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.getOauthToken(unloginToken, commonParams)
    }

    /**
     * 快捷登录
     */
    suspend fun quickLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.getOauthToken(unloginToken, commonParams)
    }

    /**
     * 请求登录短信验证码
     */
    private suspend fun requestLoginSmsVerify(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<Any> {
        // Sends the map to verifyLoginCode, which is a different endpoint from the token request
        // that smsLogin sends.
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.verifyLoginCode(unloginToken, commonParams)
    }

    /**
     * 获取语音验证码
     */
    suspend fun requestVoiceVerifyCode(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<Any> {
        // The result carries no typed body; success or failure is read from the AccountApiResult
        // itself.
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.sendVoiceVerifyCode(unloginToken, commonParams)
    }

    /**
     * 短信登录
     */
    private suspend fun smsLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        return accountService.getOauthToken(unloginToken, commonParams)
    }

    /**
     * SSO登录
     */
    suspend fun ssoLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        // Unlike the other logins, this one goes to getSsoAccessToken rather than getOauthToken.
        return accountService.getSsoAccessToken(unloginToken, commonParams)
    }

    /**
     * SSO登录 with the account another app of the device holds, in the form the recent page calls.
     */
    suspend fun ssoLogin(
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean, captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // A separate SSO endpoint, and no grant type is put into this map.
        val url: String = AccountSession.getApiBaseUrl() + "/sso/access_token.json"
        val commonParams: HashMap<String, String> = RequestHelper.getCommonParams()
        commonParams["client_secret"] = AccountSession.getClientSecret()
        // The token is the one the other app holds, taken from the SSO check data and not from
        // this session.
        commonParams["access_token"] = ssoLoginData.access_token
        if (!captcha.isNullOrEmpty()) {
            commonParams["captcha"] = captcha
        }
        // The captcha is added before this call, so it is in the map when the map is signed.
        RequestHelper.addSignParams(url, "", commonParams, false)
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountLoginModel#ssoLogin") {
            ssoLogin(accountService, commonParams)
        }
    }

    /**
     * 第三方登录
     */
    suspend fun thirdPartyLogin(
        accountService: AccountApi, commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val unloginToken = SessionStore.obtainUnloginToken(AppContext2.application)
        // The caller's map is sent unchanged, so its signature must already match its fields.
        return accountService.getOauthToken(unloginToken, commonParams)
    }

}
