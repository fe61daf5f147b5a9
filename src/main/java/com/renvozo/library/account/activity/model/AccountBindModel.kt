package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.AccountSdkLog
import account.internal.SessionStore
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.session.AccountSession
import account.sdk.util.AccountSdkUtils
import app.account.request.RequestHelper
import app.support.context.AppContext2
import account.quicklogin.AccessParams
import com.renvozo.library.account.open.MobileOperator

/**
 * 账户绑定手机
 */
class AccountBindModel(

    /**
     * 全局application引用
     */
    private val application: Application,

    accountSdkBindDataBean: AccountSdkBindDataBean
) {
    /**
     * Token sent with assocPhone, isPhoneRegistered, bindPhone and both send-code requests. init
     * takes it from loginData or, failing that, from AccountSession.
     */
    private var accessToken: String
    /**
     * Login result handed in through the bind data bean. It may be null, and init then takes the
     * non-registration path.
     */
    var loginData: AccountSdkLoginSuccessBean?
        private set
    var registerToken: String
    /**
     * Chooses the endpoints. When true, association and binding go to the create-account forms,
     * which carry only the unlogin token and no accessToken.
     */
    var registerProcess: Boolean
        private set

    /**
     * SMS form of the association: the number and the code the user typed are sent. The
     * registration branch calls createAndAssocPhone and the other calls assocPhone with
     * accessToken, and both are wrapped under the same log tag.
     */
    suspend fun requestAssocPhone(
        phoneCC: String,
        phone: String,
        verificationCode: String
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = phoneCC
        commonParams["phone"] = phone
        commonParams["verify_code"] = verificationCode
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return if (registerProcess) {
            AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestAssocPhone", false) {
                accountApi.createAndAssocPhone(SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            }
        } else {
            AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestAssocPhone", false) {
                accountApi.assocPhone(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            }
        }
    }

    /**
     * Quick-bind forms of the association, lookup and bind requests: the carrier's one-tap token
     * parameters (external_token, gyuid, platform) stand where the phone number and code go in the
     * SMS forms, and the requests go to the same endpoints.
     */
    private fun quickParams(operator: MobileOperator, quickToken: AccessParams): HashMap<String, String?> {
        val commonParams = RequestHelper.getCommonParams()
        // The token's own parameters already name the carrier (platform), so operator adds none.
        commonParams.putAll(quickToken.toParams())
        return commonParams
    }

    /**
     * One-tap form of the association. A single handleHttpException block holds both branches, so
     * the tag and the error handling match whichever endpoint registerProcess picks.
     */
    suspend fun requestAssocPhone(
        operator: MobileOperator,
        quickToken: AccessParams,
        allowUpdated: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = quickParams(operator, quickToken)
        // Sent as the strings "1" or "0", so allowUpdated = true adds allow_updated=1 to the token
        // parameters.
        commonParams["allow_updated"] = if (allowUpdated) "1" else "0"
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestAssocPhone", false) {
            if (registerProcess) accountApi.createAndAssocPhone(SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            else accountApi.assocPhone(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
        }
    }

    /**
     * One-tap lookup of whether the number is registered. accessToken is sent whatever
     * registerProcess is, so during registration it carries the token from loginData, or an empty
     * string if loginData had none.
     */
    suspend fun checkPhoneIsRegistered(
        operator: MobileOperator,
        quickToken: AccessParams
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val commonParams = quickParams(operator, quickToken)
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered", false) {
            accountApi.isPhoneRegistered(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
        }
    }

    /**
     * One-tap bind. While registering, createAccount creates the account with only the unlogin
     * token; otherwise bindPhone attaches the number to the account that accessToken names.
     */
    suspend fun bindPhone(
        operator: MobileOperator,
        quickToken: AccessParams
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = quickParams(operator, quickToken)
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestBindPhone", false) {
            if (registerProcess) accountApi.createAccount(SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            else accountApi.bindPhone(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
        }
    }

    /**
     * Asks for an SMS code for binding. bind=1 marks the request as a bind, and the captcha token,
     * scene and get-code token go along only when the earlier steps supplied them.
     */
    suspend fun requestSmsVerifyCode(
        phoneCC: String,
        phone: String,
        countryCode: String,
        captchaToken: String?,
        gScene: String?,
        paramGetCodeToken: String?
    ): AccountApiResult<*> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = phoneCC
        commonParams["phone"] = phone
        commonParams["bind"] = "1"
        commonParams["country_code"] = countryCode
        commonParams["geetest_validate"] = captchaToken
        commonParams["gScene"] = gScene
        commonParams["getcode_token"] = paramGetCodeToken
        // Retrofit's field map takes no null value: the steps that did not run are left out.
        commonParams.entries.removeIf { it.value == null }
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        // This call passes no third argument to handleHttpException, while the association, lookup
        // and bind requests pass false.
        return AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestSmsVerifyCode") {
            // Unlike the other endpoints here, this one takes the unlogin token first and
            // accessToken second.
            accountApi.sendTextVerifyCodeWithToken(
                SessionStore.obtainUnloginToken(AppContext2.context),
                accessToken,
                commonParams
            )
        }
    }

    /**
     * Same parameters as requestSmsVerifyCode, including the removal of null entries, but it asks
     * for the code by voice call. A caller can offer either path with the same arguments.
     */
    suspend fun requestVoiceVerifyCode(
        phoneCC: String,
        phone: String,
        countryCode: String,
        captchaToken: String?,
        gScene: String?,
        paramGetCodeToken: String?
    ): AccountApiResult<*> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = phoneCC
        commonParams["phone"] = phone
        commonParams["bind"] = "1"
        commonParams["country_code"] = countryCode
        commonParams["geetest_validate"] = captchaToken
        commonParams["gScene"] = gScene
        commonParams["getcode_token"] = paramGetCodeToken
        // Retrofit's field map takes no null value: the steps that did not run are left out.
        commonParams.entries.removeIf { it.value == null }
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestSmsVerifyCode") {
            accountApi.sendVoiceVerifyCodeWithToken(
                SessionStore.obtainUnloginToken(AppContext2.context),
                accessToken,
                commonParams
            )
        }
    }

    /**
     * SMS-path lookup: only phone_cc and phone are added to the common parameters. The result is
     * the server's ResponseInfo, or the failure that handleHttpException produces.
     */
    suspend fun checkPhoneIsRegistered(
        phoneCC: String,
        phone: String
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = phoneCC
        commonParams["phone"] = phone
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return AccountSdkUtils.handleHttpException(
            application,
            "AccountBindModel#checkPhoneIsRegistered",
            false
        ) { accountApi.isPhoneRegistered(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams) }
    }

    /**
     * Final SMS-path bind, or account creation while registering. Each optional token becomes a
     * parameter only when it is not null.
     */
    suspend fun bindPhone(
        phoneCC: String,
        phone: String,
        verificationCode: String,
        paramGetCodeToken: String?,
        paramGeetestSecurityCode: String?,
        paramGeetestChallenge: String?,
        paramGeetestValidate: String?,
        paramGScene: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = phoneCC
        commonParams["phone"] = phone
        commonParams["verify_code"] = verificationCode
        commonParams["getcode_token"] = paramGetCodeToken
        commonParams["geetest_validate"] = paramGeetestValidate
        commonParams["gScene"] = paramGScene
        // paramGeetestSecurityCode goes under password_token and paramGeetestChallenge under
        // geetest_seccode.
        commonParams["password_token"] = paramGeetestSecurityCode
        commonParams["geetest_seccode"] = paramGeetestChallenge
        // Null entries are dropped before the request. For example, with only paramGetCodeToken
        // and paramGScene given, the request carries phone_cc, phone, verify_code, getcode_token
        // and gScene.
        commonParams.entries.removeIf { it.value == null }
        val accountApi = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        return if (registerProcess) {
            AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestBindPhone", false) {
                accountApi.createAccount(SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            }
        } else {
            AccountSdkUtils.handleHttpException(application, "AccountBindModel#requestBindPhone", false) {
                accountApi.bindPhone(accessToken, SessionStore.obtainUnloginToken(AppContext2.context), commonParams)
            }
        }
    }

    /**
     * With no bean, the unbind request goes out at once. With a bean, the SMS code is checked
     * first and the unbind runs only if that check succeeds; on failure the check's own result is
     * returned and no unbind is sent.
     */
    suspend fun unbindPhone(
        bean: AccountSdkVerifyPhoneDataBean?, verifyCode: String?
    ): AccountApiResult<Any> {
        if (bean == null) {
            return unbindPhone()
        } else {
            val result = verifySmsCode(bean, verifyCode)
            if (result.isSuccess) {
                return unbindPhone()
            } else {
                return result
            }
        }
    }

    /**
     * Sends the number from the bean and the typed code with only the unlogin token, no
     * accessToken. A successful result is what lets unbindPhone(bean, verifyCode) go on.
     */
    suspend fun verifySmsCode(
        bean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?
    ): AccountApiResult<Any> {
        val commonParams = RequestHelper.getCommonParams()
        commonParams["phone_cc"] = bean.phoneCC
        commonParams["phone"] = bean.phoneNum
        commonParams["verify_code"] = verifyCode
        val accountApi = ServiceFactory.INSTANCE.createService(
            AccountSession.getApiBaseUrl(), AccountApi::class.java
        )
        return AccountSdkUtils.handleHttpException(
            application, "AccountBindModel#verifySmsCode"
        ) { accountApi.verifySmsCode(SessionStore.obtainUnloginToken(AppContext2.context), commonParams) }
    }

    /**
     * The request carries only the common parameters and the unlogin token. The number to unbind
     * is not sent here, so the server must resolve the binding from the session.
     */
    suspend fun unbindPhone(): AccountApiResult<Any> {
        val commonParams = RequestHelper.getCommonParams()
        val accountApi = ServiceFactory.INSTANCE.createService(
            AccountSession.getApiBaseUrl(), AccountApi::class.java
        )
        return AccountSdkUtils.handleHttpException(
            application, "AccountBindModel#unbindPhone"
        ) { accountApi.unbindPhone(SessionStore.obtainUnloginToken(AppContext2.context), commonParams) }
    }

    /**
     * Runs after the property declarations above, which have no initializers, so every field gets
     * its first value here.
     */
    init {
        loginData = accountSdkBindDataBean.loginData
        registerToken = ""
        // Both tokens start as the empty string, and the fallback check below treats empty as
        // unset.
        accessToken = registerToken
        registerProcess = false
        if (loginData != null) {
            // The loginData tokens replace the empty defaults only when they are not null. A null
            // token leaves the empty string in place.
            registerProcess = loginData!!.isRegister_process
            if (loginData!!.register_token != null) {
                registerToken = loginData!!.register_token
            }
            if (loginData!!.access_token != null) {
                accessToken = loginData!!.access_token
            }
        }
        // The stored session token is used only outside registration, and only when loginData gave
        // no token. For example, with loginData null, registerProcess stays false, both tokens
        // stay empty, and accessToken becomes AccountSession.getAccessToken(). With register_token
        // set, the session token is not read.
        if (!registerProcess && registerToken.isEmpty() && accessToken.isEmpty()) {
            accessToken = AccountSession.getAccessToken()
        }
        // The message is built only when logging is on. Each token shows as empty or as ***
        // depending only on whether it is set.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // token values are masked so they never reach the log
            AccountSdkLog.logDebug(
                "loginDataAction end : mRegisterProcess=$registerProcess,mRegisterToken=${if (registerToken.isEmpty()) "" else "***"},mAccessToken=${if (accessToken.isEmpty()) "" else "***"}"
            )
        }
    }
}
