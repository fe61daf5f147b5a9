/*
 * A view model for a login screen that signs in with a phone number and an SMS code. It logs
 * analytics for each tap, asks the server for a login SMS code or a voice code, and trades the
 * typed code for an OAuth token. quickLogin builds the phone bean and sends it through
 * requestLoginSmsVerify. On success that bean is published to verifyDataLive. prepareUi, releaseUi
 * and loginWithPhone later read it and return early while it is null. Each network method runs in
 * viewModelScope and wraps its request in the loading dialog. It then splits on success, on
 * account error codes (retried with a captcha signature) and on other failures.
 */
package com.renvozo.library.account.activity.viewmodel

import app.support.context.AppContext2
import account.internal.SessionStore
import account.login.action.AccountRecoveryHelper

import android.app.Application
import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountStatistics
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.databinding.AccountPhoneLoginBinding
import app.account.request.RequestHelper
import account.session.AccountSession
import app.account.ui.adapter.LoginViewModel
import account.internal.ActionCallback
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountSdkSmsLoginViewModel(application: Application) : LoginViewModel(application) {
    /**
     * Only its application is used here, as the context passed to handleHttpException in every
     * request method.
     */
    val loginModel = AccountLoginModel(application)

    /**
     * step 1 gives the phone-entry screen name, and any other step gives SMS_VERIFY.
     * requestSmsCode, loginWithPhone and smsLogin pass this name to their click and result logs,
     * so the same tap is logged under whichever screen is current.
     */
    override fun getScreenName2(): ScreenName = if (step == 1) ScreenName.SMS else ScreenName.SMS_VERIFY

    /**
     * Logs the area-code tap, then opens the country-code picker. Its result comes back through
     * the fragment under request code 17.
     */
    override fun attachFragment(fragment: Fragment) {
        ///C4A2L1S4
        AccountStatistics.logClickWithScene(
            sceneType, ScreenName.SMS, "area_code", ruleViewModel?.isPolicyAccepted
        )

        account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L1S4")
        fragment.startActivityForResult(Intent(fragment.requireContext(), AccountSdkMobilePhoneCodeActivity::class.java), 17)
    }

    override fun isSmsMode(): Boolean {
        return true
    }

    /**
     * Only stores the session and copies its phone extra. Nothing is attached to the activity
     * here.
     */
    override fun showLoginFragment(activity: FragmentActivity, loginSession: LoginSession?) {
        this.loginSession = loginSession
        phoneExtra = loginSession?.phoneExtra
    }

    override fun initDataBinding(baseActivity: BaseAccountSdkActivity, dataBinding: AccountPhoneLoginBinding) {
        dataBinding.setAgreeChecked(true)
        // The flag passed is true exactly when the available platforms lack PHONE_PASSWORD.
        dataBinding.setPasswordVisible(!AccountSession.getAvailablePlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD))
        dataBinding.setLoading(shouldShowOtherLoginWays())
        // An ad session restyles the login button. A non-empty sessionToken becomes its text, a
        // non-zero loginType becomes its text colour, and the background is replaced only when
        // createBackground returns non-null, so the default styling stays otherwise.
        if (adLoginSession != null) {

            val session = adLoginSession
            if (session!!.sessionToken.isNotEmpty()) {
                dataBinding.loginButton.text = session.sessionToken
            }
            val loginType = session.loginType
            if (loginType != 0) {
                dataBinding.loginButton.setTextColor(loginType)
            }

            val background = session.createBackground()
            if (background != null) {
                dataBinding.loginButton.background = background
            }
        }

        // The root is centred only when it is a LinearLayout. With the as? cast, any other root
        // type is left unchanged.
        if (sceneType == SceneType.AD_HALF_SCREEN) {
            (dataBinding.root as? LinearLayout)?.gravity = Gravity.CENTER
        }
    }

    /**
     * Only records the tap. No code request is sent from here.
     */
    override fun requestSmsCode() {
        AccountStatistics.logClickWithScene(sceneType, getScreenName2(), "get", ruleViewModel?.isPolicyAccepted)
    }

    /**
     * Resend of the SMS code. If no phone has been verified yet, it returns after the click log
     * and before the page event. phoneNumUI is false, so success restarts the 60-second countdown
     * instead of republishing the bean.
     */
    override fun prepareUi(activity: BaseAccountSdkActivity) {
        AccountStatistics.logClickWithScene(sceneType, ScreenName.SMS_VERIFY, "reget")
        val value = verifyDataLive.value ?: return
        account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S3")
        requestLoginSmsVerify(activity, false, value, null, null)
    }

    override fun releaseUi(activity: BaseAccountSdkActivity) {
        // Unlike prepareUi, the null check comes first, so without verify data not even the click
        // is logged.
        val value = verifyDataLive.value ?: return
        //C4A2L2S5
        AccountStatistics.logClickWithScene(sceneType, ScreenName.SMS_VERIFY, "voice")
        account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S5")
        requestVoiceVerifyCode(activity, value, null)
    }

    /**
     * Writes the new phone to both this model and the session, so later reads of either agree.
     */
    override fun validatePhone(areaCode: String, phoneNumber: String) {
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)

        loginSession?.phoneExtra = phoneExtra
    }

    /**
     * Builds a fresh bean with from = 0 and passes phoneNumUI = true. Success therefore publishes
     * this bean to verifyDataLive rather than starting a countdown.
     */
    override fun quickLogin(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: ActionCallback) {
        //C4A2L1
        account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L1S1")
        val value = AccountSdkVerifyPhoneDataBean().also {
            it.from = 0
            it.phoneNum = phoneNum
            it.phoneCC = areaCode
        }
        requestLoginSmsVerify(activity, true, value, null, onKeyboardCallback)
    }

    override fun loginWithPhone(
        activity: BaseAccountSdkActivity, inputCode: String, isLogin: Boolean, onKeyboardCallback: ActionCallback
    ) {
        // isLogin only chooses which click label and page event are reported, "login" or
        // "auto_login". Both paths then need verifyDataLive, and if it is null nothing is sent
        // after the logging.
        if (isLogin) {
            AccountStatistics.logClickWithScene(
                    sceneType, getScreenName2(), "login"
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S1")
        } else {
            AccountStatistics.logClickWithScene(
                    sceneType, getScreenName2(), "auto_login"
            )
            account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S2")

        }
        val value = verifyDataLive.value ?: return
        smsLogin(activity, value, inputCode, null, onKeyboardCallback)
    }

    /**
     * Reports a different page event for checking and unchecking. The checked state itself is not
     * stored here.
     */
    override fun setAgreementChecked(isChecked: Boolean) {
        if (isChecked) {
            account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S6")
        } else {
            //C4A2L2S4
            account.net.interceptor.AccountStatistics.reportPageEvent(sceneType, "4", "2", "C4A2L2S4")
        }
    }

    /**
     * Builds the event params. "value" is HasPhone or NoPhone and is added only when platform is
     * non-empty. "platform" is added only for third-party accounts. Example: a non-third-party
     * login with isRegister_process true reports group "4","3" with id C4A3L2, and without
     * registration it reports C4A3L1.
     */
    override fun onLoginSuccess(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone = AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)
        val hasPhoneValue = if (hasPhone) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            map["value"] = hasPhoneValue
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                //第三方并且注册了
                account.net.interceptor.AccountStatistics.reportEventWithParams(sceneType, "2", "3", "C2A3L1", map)
            } else {
                account.net.interceptor.AccountStatistics.reportEventWithParams(sceneType, "2", "3", "C2A3L2", map)
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                //手机号并且注册了
                account.net.interceptor.AccountStatistics.reportEventWithParams(sceneType, "4", "3", "C4A3L2", map)
            } else {
                account.net.interceptor.AccountStatistics.reportEventWithParams(sceneType, "4", "3", "C4A3L1", map)

            }
        }
    }

    /**
     * signed is the captcha signature from an earlier challenge, and only a non-empty value adds
     * the captcha param. login_scene_type is set for every scene except FULL_SCREEN,
     * AD_HALF_SCREEN included.
     */
    fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity, phoneNumUI: Boolean, verifyDateBean: AccountSdkVerifyPhoneDataBean, signed: String?,
        onKeyboardCallback: ActionCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val params = RequestHelper.getCommonParams()
            params["phone_cc"] = verifyDateBean.phoneCC
            params["phone"] = verifyDateBean.phoneNum
            if (!signed.isNullOrEmpty()) {
                params["captcha"] = signed
            }
            if (SceneType.FULL_SCREEN != sceneType) {
                params["login_scene_type"] = SceneType.HALF_SCREEN.type
            }

            val url = "${AccountSession.getApiBaseUrl()}/common/login_verify_code.json"
            // The URL is used here only for signing the params. The request itself goes through
            // AccountApi.verifyLoginCode with the unlogin token.
            RequestHelper.addSignParams(url, "", params, false)

            val request = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

            // The tag string labels this call inside handleHttpException. The branches below read
            // only the returned isSuccess and meta.
            val result = AccountSdkUtils.handleHttpException(loginModel.application, "AccountLoginModel#requestLoginSmsVerify") {
                request.verifyLoginCode(
                        SessionStore.obtainUnloginToken(AppContext2.application),
                        params
                )
            }

            val errorCode = result.meta.code
            // On success the toast is skipped for AD_HALF_SCREEN. The first request (phoneNumUI)
            // publishes the bean, while a resend starts a 60-second countdown. messageLive is
            // reset to an empty string to clear any earlier inline error.
            if (result.isSuccess) {
                activity.dismissPromptDialog()
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    showToast(activity, activity.getString(R.string.account_verification_code_sent))
                }
                if (phoneNumUI) {
                    verifyDataLive.value = verifyDateBean
                } else {
                    startCountdown(60L)
                }
                messageLive.value = ""
            } else if (isAccountErrorCode(errorCode, result.meta.msg)) {
                AccountSdkUtils.handleErrorCode(activity, errorCode, result.meta.msg, onKeyboardCallback) { challenge: String?, _ ->
                    requestLoginSmsVerify(
                        activity, phoneNumUI, verifyDateBean, AccountRecoveryHelper.signature(challenge),
                        onKeyboardCallback
                    )
                }
                stopCountdown()
            } else {
                // Other failures cancel the keyboard callback. The first request shows the API
                // error, and a resend shows the message inline unless the scene is AD_HALF_SCREEN,
                // which uses the error display instead.
                onKeyboardCallback?.onCancel()
                if (phoneNumUI) {
                    showApiError(activity, result.meta)
                } else {
                    if (sceneType != SceneType.AD_HALF_SCREEN) {
                        messageLive.value = result.meta.msg
                    } else {
                        showApiError(activity, result.meta)
                    }
                }
                stopCountdown()
            }
            // Reached after whichever branch ran, so the dialog opened at the start of this
            // coroutine is closed.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Same flow as requestLoginSmsVerify with type "login" added, but it has no keyboard callback.
     * Its failure branches never stop the countdown.
     */
    fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity, verifyDateBean: AccountSdkVerifyPhoneDataBean, recoverySign: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val params = RequestHelper.getCommonParams()
            params["phone_cc"] = verifyDateBean.phoneCC
            params["phone"] = verifyDateBean.phoneNum
            if (!recoverySign.isNullOrEmpty()) {
                params["captcha"] = recoverySign
            }
            params["type"] = "login"
            if (SceneType.FULL_SCREEN != sceneType) {
                params["login_scene_type"] = SceneType.HALF_SCREEN.type
            }
            val url = "${AccountSession.getApiBaseUrl()}/common/voice_verify_code.json"
            RequestHelper.addSignParams(url, "", params, false)

            val request = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

            val result = AccountSdkUtils.handleHttpException(loginModel.application, "AccountLoginModel#requestVoiceVerifyCode") {
                request.sendVoiceVerifyCode(
                        SessionStore.obtainUnloginToken(AppContext2.application),
                        params
                )
            }

            val errorCode = result.meta.code
            if (result.isSuccess) {
                activity.dismissPromptDialog()
                // A voice code restarts the same 60-second countdown as an SMS resend.
                startCountdown(60L)
                messageLive.value = ""
            } else if (isAccountErrorCode(errorCode, result.meta.msg)) {
                AccountSdkUtils.handleErrorCode(activity, errorCode, result.meta.msg, null) { challenge: String?, _ ->
                    requestVoiceVerifyCode(
                        activity, verifyDateBean, AccountRecoveryHelper.signature(challenge)
                    )
                }
            } else {
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    messageLive.value = result.meta.msg
                } else {
                    showApiError(activity, result.meta)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Exchanges the phone number and typed code for a token with grant_type
     * phone_login_by_login_verify_code. client_secret is added alongside the common params.
     */
    fun smsLogin(
        activity: BaseAccountSdkActivity, verifyDateBean: AccountSdkVerifyPhoneDataBean, code: String, signed: String?,
        onKeyboardCallback: ActionCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()

            val params = RequestHelper.getCommonParams()
            params["client_secret"] = AccountSession.getClientSecret()
            params["grant_type"] = "phone_login_by_login_verify_code"
            params["phone_cc"] = verifyDateBean.phoneCC
            params["phone"] = verifyDateBean.phoneNum
            params["verify_code"] = code
            if (!signed.isNullOrEmpty()) {
                params["captcha"] = signed
            }

            if (sceneType != SceneType.FULL_SCREEN) {
                params["login_scene_type"] = SceneType.HALF_SCREEN.type
            }

            val url = "${AccountSession.getApiBaseUrl()}/oauth/access_token.json"
            RequestHelper.addSignParams(url, "", params, false)

            val request = ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java)

            val result = AccountSdkUtils.handleHttpException(loginModel.application, "AccountLoginModel#smsLogin") {
                request.getOauthToken(SessionStore.obtainUnloginToken(AppContext2.application), params)
            }

            // Success hands the response to handleLoginSuccess under the SMS platform value, with
            // the !! relying on a successful result carrying a response.
            if (result.isSuccess) {
                handleLoginSuccess(activity, AccountSdkPlatform.SMS.value, "", result.response!!)
            } else {
                // Every failure logs the login result with the server code before any handling.
                AccountStatistics.logLoginResultWithDefaults(sceneType, getScreenName2(), AccountSdkPlatform.SMS.value, null, result.meta.code)
                // Only server code 20162 stops the countdown here.
                if (result.meta.code == 20162) {
                    stopCountdown()
                }

                // handlePhoneDataResult reports whether it dealt with the error. Its retry
                // callback reruns smsLogin with the same code plus a captcha signature. When it
                // did not handle the error, the server message is shown inline through
                // messageLive.
                val handled = handlePhoneDataResult(
                        activity, result.meta, verifyDateBean, false, onKeyboardCallback
                ) { challenge, _ ->
                    smsLogin(
                            activity, verifyDateBean, code, AccountRecoveryHelper.signature(challenge),
                            onKeyboardCallback
                    )
                }
                if (!handled) {
                    messageLive.value = result.meta.msg
                }
            }
            activity.dismissLoadingDialog()
        }
    }


}
