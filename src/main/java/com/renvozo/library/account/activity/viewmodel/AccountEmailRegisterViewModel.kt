/*
 * Drives email registration against the account API through coroutines in viewModelScope, each
 * showing a loading dialog, signing common params, calling AccountApi with the unlogin token and
 * then dismissing the dialog. An access-token request marked as a registration either logs in at
 * once or, when the server needs the email verified, opens a dialog whose LoginRegisterCallback
 * carries email, password and register token onward. Sending the verify code first opens
 * AccountSdkVerifyEmailActivity for a result; later sends only reset the shared resendCountdown
 * and errorMessage LiveData. createAccount then trades the register token and code for a login,
 * and onLoginSuccess reports analytics.
 */
package com.renvozo.library.account.activity.viewmodel

import app.support.context.AppContext2
import account.internal.SessionStore
import android.app.Application
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import account.sdk.util.AccountSdkUtils
import lib.login.internal.base.activity.callback.LoginRegisterCallback
import lib.login.internal.base.activity.model.AccountEmailRegisterModel
import account.net.interceptor.AccountApi
import account.net.interceptor.AccountStatistics
import account.net.interceptor.ServiceFactory
import app.account.request.RequestHelper
import account.session.AccountSession
import account.sso.storage.CryptoUtils
import account.internal.ActionCallback
import account.login.action.AccountRecoveryHelper
import account.cookie.CookieManager2
import account.ui.AccountLoginDialog

class AccountEmailRegisterViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Used in this class only for its application, which is handed to handleHttpException.
     */
    val registerModel = AccountEmailRegisterModel(application)

    override fun getScreenName2(): ScreenName = ScreenName.EMAIL_REGISTER

    /**
     * Starts at 60; a successful resend sets it back to 60, and createAccount failing with code
     * 21328 sets it to 0.
     */
    val resendCountdown = MutableLiveData<Long>(60L)

    /**
     * Holds the last server message shown to the user; a successful resend clears it to an empty
     * string.
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * Returns the launched Job; only a passing strength check leads on to the recaptcha page,
     * while a failure shows the API error and stops there.
     */
    fun requestIsPasswordStrong(
        activity: BaseAccountSdkActivity,
        password: String
    ) = viewModelScope.launch {
        activity.showLoadingDialog()
        val url = AccountSession.getApiBaseUrl() + "/common/is_password_strong.json"
        val params = RequestHelper.getCommonParams()
        // The password is AES-encrypted with the client id as key, so the plain text never goes
        // into params; requestAccessToken encrypts the same way.
        val passwordEncrypted = CryptoUtils.encryptAes(password, AccountSession.getClientId())
        params["password"] = passwordEncrypted
        // The url serves only the signing step; the request itself goes through the AccountApi
        // service built on the same base url.
        RequestHelper.addSignParams(url, "", params, false)
        val api = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        val result = AccountSdkUtils.handleHttpException(registerModel.application, "AccountEmailRegisterModel#requestIsPasswordStrong") {
            api.checkPasswordStrength(SessionStore.obtainUnloginToken(AppContext2.application), params)
        }
        if (result.isSuccess) {
            // The recaptcha page is built on the host from CookieManager2, not on the API base
            // url, and is opened with request code 1000.
            val googleH5Url = CookieManager2.getEnvApiHost() + "/#!/web/google/recaptcha"
            AccountSdkWebViewActivity.startFromActivity(
                activity,
                googleH5Url,
                null,
                1000
            )
        } else {
            showApiError(activity, result.meta)
        }
        // Runs after either branch, so the dialog closes whether the check passed or failed.
        activity.dismissLoadingDialog()
    }

    /**
     * Returns the launched Job; the register token from the access-token step and the emailed code
     * finish registration and log the user in.
     */
    fun createAccount(
        activity: BaseAccountSdkActivity,
        registerToken: String,
        verifyCode: String
    ) = viewModelScope.launch {
        activity.showLoadingDialog()
        val url = AccountSession.getApiBaseUrl() + "/account/create.json"
        val params = RequestHelper.getCommonParams()
        params["register_token"] = registerToken
        params["verify_code"] = verifyCode
        RequestHelper.addSignParams(url, "", params, false)
        val api = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        val result = AccountSdkUtils.handleHttpException(registerModel.application, "AccountEmailRegisterModel#createAccount") {
            api.createAccount(SessionStore.obtainUnloginToken(AppContext2.application), params)
        }

        if (result.isSuccess) {
            // The non-null assertion and cast rely on a successful create call carrying an
            // AccountSdkLoginSuccessBean.
            val loginSuccessBean = result.response!! as AccountSdkLoginSuccessBean
            handleLoginSuccess(activity, "email", "", loginSuccessBean)
        } else {
            // Example: a failure whose meta.code is 21328 sets resendCountdown to 0, then stores
            // and shows the message like any other failure.
            if (21328 == result.meta.code) {
                resendCountdown.setValue(0L)
            }
            errorMessage.setValue(result.meta.msg)
            showApiError(activity, result.meta)
        }
        activity.dismissLoadingDialog()
    }

    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        registerToken: String,
        captcha: String?,
        firstSend: Boolean,
        onKeyboardCallback: ActionCallback?
    ) {
        // Unlike the two methods above, this one returns Unit rather than the Job.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val url = AccountSession.getApiBaseUrl() + "/common/send_email_verify_code.json"
            val params = RequestHelper.getCommonParams()
            params["email"] = email
            params["type"] = "register"
            // A null or empty captcha leaves the field out; the retry below passes the captcha the
            // user entered, signed by AccountRecoveryHelper.
            if (!captcha.isNullOrEmpty()) {
                params["captcha"] = AccountRecoveryHelper.signature(captcha)
            }

            RequestHelper.addSignParams(url, "", params, false)
            val api = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

            val result = AccountSdkUtils.handleHttpException(registerModel.application, "AccountEmailRegisterModel#requestEmailVerifyCode") {
                api.sendEmailVerifyCode(SessionStore.obtainUnloginToken(AppContext2.application), params)
            }

            val errorCode = result.meta.code

            if (result.isSuccess) {
                // On the first send the verify screen gets email, password and token as extras
                // under request code 101; on a later send the error is cleared and the countdown
                // restarts at 60.
                if (firstSend) {
                    val intent = Intent(activity, AccountSdkVerifyEmailActivity::class.java)
                    intent.putExtra("email", email)
                    intent.putExtra("pwd", password)
                    intent.putExtra("token", registerToken)
                    activity.startActivityForResult(intent, 101)
                } else {
                    errorMessage.setValue("")
                    resendCountdown.setValue(60L)
                }
            } else {
                // The retry lambda reissues this same request with the entered captcha, keeping
                // firstSend and the keyboard callback; handleEmailResult reports whether it dealt
                // with the error, and only if it did not is the message stored.
                val handledByCommon = handleEmailResult(activity, result.meta, email, onKeyboardCallback) { inputCaptcha, _ ->
                    requestEmailVerifyCode(activity, email, password, registerToken, inputCaptcha, firstSend, onKeyboardCallback)
                }

                if (!handledByCommon) {
                    errorMessage.setValue(result.meta.msg)
                }
            }

            activity.dismissLoadingDialog()
        }
    }


    /**
     * Requests a token for email and password with is_register set to 1; googleCaptcha and captcha
     * are each optional and sent only when non-empty.
     */
    fun requestAccessToken(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        googleCaptcha: String?,
        captcha: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val url = AccountSession.getApiBaseUrl() + "/oauth/access_token.json"
            val params = RequestHelper.getCommonParams()
            params["client_secret"] = AccountSession.getClientSecret()
            params["grant_type"] = "email"
            params["email"] = email
            params["password"] = CryptoUtils.encryptAes(password, AccountSession.getClientId())
            params["is_register"] = "1"
            if (!googleCaptcha.isNullOrEmpty()) {
                params["recaptcha"] = googleCaptcha
            }
            if (!captcha.isNullOrEmpty()) {
                params["captcha"] = AccountRecoveryHelper.signature(captcha)
            }

            RequestHelper.addSignParams(url, "", params, false)
            val api = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
            val result = AccountSdkUtils.handleHttpException(registerModel.application, "AccountEmailRegisterModel#requestAccessToken") {
                api.getOauthToken(SessionStore.obtainUnloginToken(AppContext2.application), params)
            }

            if (result.isSuccess) { // 成功了
                // When the email must be verified, the dialog cannot be dismissed by an outside
                // touch, and LoginRegisterCallback receives the email, password and register_token
                // needed to continue; otherwise login completes at once.
                if ((result.response!! as AccountSdkLoginSuccessBean).isNeed_verify_email) {
                    val registerToken = (result.response as AccountSdkLoginSuccessBean).register_token
                    AccountLoginDialog.DialogBuilder(
                        activity,
                        AccountSdkDialogContentGravity.LEFT
                    ).apply {
                        canceledOnTouchOutside = false
                        title = activity.getString(R.string.accountsdk_login_dialog_title)
                        message = activity.getString(R.string.accountsdk_register_email_auto)
                        confirmText = activity.getString(R.string.accountsdk_verify_email_title)
                        cancelText = activity.getString(R.string.accountsdk_cancel)
                        horizontal = true
                        listener = LoginRegisterCallback(this@AccountEmailRegisterViewModel, activity, email, password, registerToken)
                    }.create().show()
                } else {
                    val loginSuccessBean = result.response as AccountSdkLoginSuccessBean
                    handleLoginSuccess(
                        activity,
                        "email",
                        "",
                        loginSuccessBean
                    )
                }
            } else {
                // The retry passes null for googleCaptcha and sends only the typed captcha; the
                // return value is ignored, so errorMessage is not set on this path.
                handleEmailResult(activity, result.meta, email, null) { inputCaptcha, _ ->
                    requestAccessToken(activity, email, password, null, inputCaptcha)
                }
            }
            activity.dismissLoadingDialog()
        }

    }

    /**
     * Third-party platforms report an event with a params map; every other platform reports a page
     * event.
     */
    override fun onLoginSuccess(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone: String = if (AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val map: HashMap<String, String> = HashMap()
        // The HasPhone or NoPhone value is added only for a non-empty platform name.
        if (platform.isNotEmpty()) {
            map["value"] = hasPhone
        }
        val page: String
        val event: String
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            // Third-party example: a register process reports C2A3L1, any other login C2A3L2, both
            // under page 2.
            if (loginSuccessBean.isRegister_process) {
                event = "C2A3L1"
            } else {
                event = "C2A3L2"
            }
            AccountStatistics.reportEventWithParams(
                sceneType,
                "2",
                "3",
                event,
                map
            )
        } else {
            // Example: a non-third-party login with isRegister_process true reports page 8 and
            // C8A3L1; otherwise page 9 and C9A3L1.
            if (loginSuccessBean.isRegister_process) {
                page = "8"
                event = "C8A3L1"
            } else {
                page = "9"
                event = "C9A3L1"
            }
            AccountStatistics.reportPageEvent(
                sceneType,
                page,
                "3",
                event
            )
        }
    }
}
