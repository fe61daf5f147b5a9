/*
 * Runs phone-number-and-password login for the account screens and reports its analytics. login
 * starts a coroutine on viewModelScope that shows the activity's loading dialog, builds signed
 * request parameters and calls the token endpoint through AccountLoginModel. On success it hands
 * the result to the inherited handleLoginSuccess; on failure it logs the server code and passes
 * the error to handlePhoneNumResult, which can retry with a captcha. onLoginSuccess chooses which
 * statistics event to send from the platform string and whether the bean marks a registration.
 */
package com.renvozo.library.account.activity.viewmodel

import account.login.action.AccountRecoveryHelper

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch
import account.net.interceptor.AccountApi
import account.net.interceptor.AccountStatistics
import account.net.interceptor.ServiceFactory
import account.sso.storage.CryptoUtils
import app.account.request.RequestHelper
import account.session.AccountSession

class AccountPhoneViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Created once with the application rather than an activity, and shared by every login call
     * this view model makes.
     */
    private val loginModel = AccountLoginModel(application)

    fun login(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        password: String,
        captchaSigned: String?
    ) {
        // The coroutine is cancelled with the view model, so if that happens while the request is
        // suspended, the dismiss at the end does not run.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()

            val params = RequestHelper.getCommonParams().apply {
                put("client_secret", AccountSession.getClientSecret())
                put("grant_type", "phone_login_by_operators")
                // A captcha entry is added only when a non-empty signed captcha is supplied, as on
                // the retry built below; null or empty sends the request without it.
                if (!captchaSigned.isNullOrEmpty()) {
                    put("captcha", captchaSigned)
                }
                put("client_secret", AccountSession.getClientSecret())
                put("grant_type", "phone")
                put("phone_cc", areaCode)
                put("phone", phoneNum)
                // The password leaves the device only as the MD5 digest produced by CryptoUtils.
                put("password", CryptoUtils.md5(password))
                // Signing is done after all parameters are put, and gets the token endpoint URL
                // and the finished map itself.
                RequestHelper.addSignParams(
                    AccountSession.getApiBaseUrl() + "/oauth/access_token.json",
                    "",
                    this,
                    false
                )
            }

            // A Retrofit service is built on each call from the current base URL, so a changed
            // base URL takes effect on the next login.
            val accountApi = ServiceFactory.INSTANCE.createRetrofit2(AccountSession.getApiBaseUrl())
                .create(AccountApi::class.java)

            val result = loginModel.phoneLogin(accountApi, params)
            // On success the response body must be present; the !! turns a missing body into a
            // NullPointerException inside the coroutine.
            if (result.isSuccess) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    loginMethod = AccountSdkPlatform.PHONE_PASSWORD.value,
                    platform = "",
                    loginSuccessBean = result.response!!
                )
            } else {
                // The failure is logged with the server's meta code before handlePhoneNumResult
                // runs, so a retried attempt that also fails is logged a second time.
                account.analytics.access.AccountStatistics.logLoginResultWithDefaults(
                    this@AccountPhoneViewModel.sceneType,
                    getScreenName2(),
                    AccountSdkPlatform.PHONE_PASSWORD.value,
                    null,
                    result.meta.code
                )

                // The retry re-enters login with the same credentials and the captcha signed by
                // AccountRecoveryHelper, which starts a new coroutine and shows the loading dialog
                // again; the lambda's second argument is ignored.
                handlePhoneNumResult(baseAccountSdkActivity, result.meta, areaCode, phoneNum) { signed, _ ->
                    login(baseAccountSdkActivity, areaCode, phoneNum, password, AccountRecoveryHelper.signature(signed))
                }
            }

            // Reached on both branches, so the dialog shown at the start is closed even when the
            // error was handed on.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * 当前登录方式下的场景上报名称
     */
    override fun getScreenName2(): ScreenName = ScreenName.PASSWORD

    /**
     * A third-party platform sends C2A3L1 for a registration or C2A3L2 for a plain login, with the
     * platform name in the params; any other platform sends the fixed full-screen page event
     * C3A3L1.
     */
    override fun onLoginSuccess(
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val value = if (AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val loginMethodPhoneParams = HashMap<String, String>()
        // HasPhone or NoPhone is recorded only for a non-empty platform; with platform "" the map
        // stays without a value entry.
        if (platform.isNotEmpty()) {
            loginMethodPhoneParams["value"] = value
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            loginMethodPhoneParams["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatistics.reportEventWithParams(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    loginMethodPhoneParams
                )
            } else {
                AccountStatistics.reportEventWithParams(
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    loginMethodPhoneParams
                )
            }
        } else {
            AccountStatistics.reportPageEvent(
                SceneType.FULL_SCREEN,
                "3",
                "3",
                "C3A3L1"
            )
        }
    }
}
