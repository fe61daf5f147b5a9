/*
 * Builds phone-verification requests for the account API and sends them: SMS and voice codes,
 * registration with the phone grant, and lookups of registration, user status, login methods and
 * logoff result. Each builder fills a map from RequestHelper.buildCommonParams with the client id,
 * adds the phone fields, signs the map with RequestHelper.addSignParams against base URL plus
 * endpoint path, then calls an AccountApi from ServiceFactory with the unlogin token from
 * SessionStore. The overloads that take a service and params call it directly. The overloads that
 * take the input bean build both and run inside AccountSdkUtils.handleHttpException, tagged with a
 * method label. In every builder, signing comes after the last param is put.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import app.support.context.AppContext2
import account.sdk.util.AccountSdkUtils
import account.internal.SessionStore
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.session.AccountSession
import app.account.request.RequestHelper
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean

/**
 * Keeps only the Application, which is handed to handleHttpException on every wrapped call.
 */
class PhoneVerifyModel(private val application: Application) {

    /**
     * The phone number, area code and type come from the page's input bean. Any HTTP exception is
     * turned into an AccountApiResult by handleHttpException rather than thrown.
     */
    suspend fun requestSmsCode(captcha: String?, inputData: AccountSdkVerifyPhoneDataBean): AccountApiResult<Any?> {
        /**
         * 发送验证码
         * */
        val api = AccountSession.getApiBaseUrl()
        // This full URL is used only as input to addSignParams. The request itself goes through
        // accountService.
        val sendTextVerifyCodeUrl = "$api/common/text_verify_code.json"
        val params = RequestHelper.buildCommonParams(AccountSession.getClientId())

        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

        params["phone_cc"] = inputData.phoneCC
        params["phone"] = inputData.phoneNum
        params["type"] = inputData.type
        // A null or empty captcha adds no key at all, so a first attempt without a captcha sends
        // no captcha param.
        if (!captcha.isNullOrEmpty()) {
            params["captcha"] = captcha
        }
        // 是否忽略已经注册的手机号
        params["ignore_already_registered"] = "1"

        RequestHelper.addSignParams(sendTextVerifyCodeUrl, "", params, false)

        return AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#requestSmsCode") {
            accountService.sendTextVerifyCode(
                SessionStore.obtainUnloginToken(AppContext2.context),
                params
            )
        }
    }


    /**
     * Exchanges phone, password and the received SMS code for a login result through the oauth
     * access_token endpoint with grant_type "phone". The client secret is also put into the
     * params.
     */
    suspend fun startRegister(
        inputData: AccountSdkVerifyPhoneDataBean,
        verifyCode: String, captcha: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean?> {

        val api = AccountSession.getApiBaseUrl()
        val accessTokenUrl = "$api/oauth/access_token.json"
        val params: HashMap<String, String> =
            RequestHelper.buildCommonParams(AccountSession.getClientId())
        val accountService = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

        params["client_secret"] = AccountSession.getClientSecret()
        params["grant_type"] = "phone"
        params["phone_cc"] = inputData.phoneCC
        params["phone"] = inputData.phoneNum
        params["password"] = inputData.pwd
        params["verify_code"] = verifyCode

        // This is the same rule as in requestSmsCode, written with TextUtils. The !! is reached
        // only when captcha is non-empty, so it cannot be null there.
        if (!TextUtils.isEmpty(captcha)) {
            params["captcha"] = captcha!!
        }
        RequestHelper.addSignParams(accessTokenUrl, "", params, false)

        return AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#startRegister") {
            accountService.getOauthAccessToken(
                SessionStore.obtainUnloginToken(AppContext2.context),
                params
            )
        }
    }


    /**
     * 号码是否注册
     */
    suspend fun checkPhoneIsRegistered(
        accountService: AccountApi,
        params: HashMap<String, String>,
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {

        // Nothing here catches exceptions, so a failing call reaches the caller. The bean overload
        // further down wraps this in handleHttpException.
        return accountService.isPhoneRegistered(
            null,
            SessionStore.obtainUnloginToken(AppContext2.context),
            params
        )
    }

    /**
     * 获取语音验证码
     */
    suspend fun requestVoiceVerifyCode(
        accountService: AccountApi,
        params: HashMap<String, String>

    ): AccountApiResult<Any?> {


        return accountService.sendVoiceVerifyCode(
            SessionStore.obtainUnloginToken(AppContext2.context),
            params
        )
    }


    suspend fun startQueryBindMethod(
        accountService: AccountApi,
        params1: HashMap<String, String>
    ): AccountApiResult<AccountSdkUserStatusBean.ResponseBean?> {

        return accountService.getUserStatus(
            SessionStore.obtainUnloginToken(AppContext2.context),
            params1
        )
    }


    suspend fun startQueryLoginMethod(
        accountService: AccountApi,
        params: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean?> {

        return accountService.getLoginMethodList(
            SessionStore.obtainUnloginToken(AppContext2.context),
            params
        )
    }


    /**
     * 查询注销结果
     */
    suspend fun startQueryLogoff(
        accountService: AccountApi,
        params: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean?> {

        return accountService.getLogOffResult(
            SessionStore.obtainUnloginToken(AppContext2.context),
            params
        )
    }

    /**
     * The page's form of the calls below: phone, area code and the typed code (or captcha) become
     * the request's params, signed as in requestSmsCode.
     */
    private fun phoneParams(
        url: String?, inputData: AccountSdkVerifyPhoneDataBean, verifyCode: String?, captcha: String?
    ): HashMap<String, String> {
        val params = RequestHelper.buildCommonParams(AccountSession.getClientId())
        params["phone_cc"] = inputData.phoneCC
        params["phone"] = inputData.phoneNum
        // Null or empty values add no key. For example, requestVoiceVerifyCode passes a null code,
        // so only the captcha, if given, is added.
        if (!verifyCode.isNullOrEmpty()) params["verify_code"] = verifyCode
        if (!captcha.isNullOrEmpty()) params["captcha"] = captcha
        // The url is a path appended to the base URL, so "/common/is_phone_registered.json" is
        // signed as base URL plus that path. A null url leaves the map unsigned, and the caller
        // must sign it after adding its own params.
        if (url != null) RequestHelper.addSignParams(AccountSession.getApiBaseUrl() + url, "", params, false)
        return params
    }

    /**
     * Fetches the service on every call using the current base URL, the same lookup the first two
     * methods do inline.
     */
    private fun service() = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

    /**
     * Inside the block, the call with (AccountApi, HashMap) resolves to the two-argument overload
     * above, not to this method, so there is no recursion.
     */
    suspend fun checkPhoneIsRegistered(inputData: AccountSdkVerifyPhoneDataBean, verifyCode: String) =
        AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#checkPhoneIsRegistered") {
            checkPhoneIsRegistered(service(), phoneParams("/common/is_phone_registered.json", inputData, verifyCode, null))
        }

    suspend fun requestVoiceVerifyCode(captcha: String?, inputData: AccountSdkVerifyPhoneDataBean) =
        AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#requestVoiceVerifyCode") {
            // Passing a null url skips signing here because "type" still has to be added. Signing
            // happens two lines below, once the map is complete.
            val params = phoneParams(null, inputData, null, captcha)
            params["type"] = inputData.type
            RequestHelper.addSignParams(AccountSession.getApiBaseUrl() + "/common/voice_verify_code.json", "", params, false)
            requestVoiceVerifyCode(service(), params)
        }

    suspend fun startQueryBindMethod(inputData: AccountSdkVerifyPhoneDataBean, verifyCode: String) =
        AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#startQueryBindMethod") {
            // The endpoint path is passed to addSignParams exactly as written.
            startQueryBindMethod(service(), phoneParams("/account/get_user_status", inputData, verifyCode, null))
        }

    suspend fun startQueryLoginMethod(inputData: AccountSdkVerifyPhoneDataBean, verifyCode: String) =
        AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#startQueryLoginMethod") {
            startQueryLoginMethod(service(), phoneParams("/account/login_method_list.json", inputData, verifyCode, null))
        }

    suspend fun startQueryLogoff(inputData: AccountSdkVerifyPhoneDataBean, verifyCode: String) =
        AccountSdkUtils.handleHttpException(application, "PhoneVerifyModel#startQueryLogoff") {
            startQueryLogoff(service(), phoneParams("/log_off/result.json", inputData, verifyCode, null))
        }
}
