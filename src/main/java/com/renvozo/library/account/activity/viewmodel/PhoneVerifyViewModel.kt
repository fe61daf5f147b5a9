/*
 * Drives a phone-verification screen: it sends SMS or voice codes for the stored
 * verifyPhoneDataBean and, when a code is submitted, branches on the bean's from value to check
 * registration, query login methods, query logoff state or query bind state through
 * phoneVerifyModel. Each network action runs in viewModelScope inside the activity's loading
 * dialog. On success the action opens a follow-up screen or logs in, and the query branches also
 * finish the activity with RESULT_OK. verifyPhoneDataBean must be set before the UI hooks run;
 * while it is null the code-request and submit paths do nothing. Errors accepted by
 * isAccountErrorCode go to AccountSdkUtils.handleErrorCode, whose callback repeats the same
 * request with AccountRecoveryHelper.signature of the returned code.
 */
package com.renvozo.library.account.activity.viewmodel

import account.session.AccountSession

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.AccountSdkWebViewAdjustActivity
import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch
import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountStatistics
import app.account.ui.adapter.LoginViewModel
import account.internal.ActionCallback
import account.login.action.AccountRecoveryHelper
import account.login.action.LoginSuccessAction

class PhoneVerifyViewModel(application: Application) :
    LoginViewModel(application) {

    /**
     * Performs every network call of this view model; it is public because the companion
     * startRegister reaches it through the model argument.
     */
    val phoneVerifyModel = PhoneVerifyModel(application)
    /**
     * Supplies from, accountId, accountName, phoneCC and phoneNum to the flows below; while null,
     * code requests, code submission and agreement events are all skipped.
     */
    var verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean? = null

    override fun prepareUi(activity: BaseAccountSdkActivity) {
        // A failed network check sends nothing; a null bean is skipped silently. The first request
        // passes a null captcha, and only retries inside requestSmsCode pass a signature.
        if (AccountRecoveryHelper.checkNetwork(activity, true)) {
            verifyPhoneDataBean?.run { requestSmsCode(activity, this, null) }
        }
    }

    override fun releaseUi(activity: BaseAccountSdkActivity) {
        // Same guard as prepareUi, but this path requests a voice code instead of an SMS code.
        if (!AccountRecoveryHelper.checkNetwork(activity, true)) return
        verifyPhoneDataBean?.run { requestVoiceVerifyCode(activity, this, null) }
    }

    /**
     * Intentionally empty: SMS codes are sent through the private overload, which needs the
     * activity and the bean.
     */
    override fun requestSmsCode() {

    }

    override fun getScreenName2(): ScreenName {
        return ScreenName.PHONE_VERIFY
    }

    override fun isSmsMode(): Boolean {
        return false
    }

    override fun attachFragment(fragment: Fragment) {
    }

    override fun quickLogin(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: ActionCallback
    ) {
    }

    override fun showLoginFragment(activity: FragmentActivity, session: LoginSession?) {

    }

    @SuppressLint("SwitchIntDef")
    override fun loginWithPhone(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        resetPWd: Boolean,
        onKeyboardCallback: ActionCallback
    ) {
        // Captured once into a local so every coroutine below keeps using this bean even if the
        // field is reassigned while a request is in flight.
        val accountSdkVerifyPhoneDataBean = verifyPhoneDataBean ?: return

        if (!AccountRecoveryHelper.checkNetwork(activity, true)) {
            return
        }

        // Only from values 1, 4, 5 and 6 have a branch; any other value returns after the network
        // check without a request.
        when (accountSdkVerifyPhoneDataBean.from) {
            1 -> {
                account.net.interceptor.AccountStatistics.reportPageEvent(
                    SceneType.FULL_SCREEN,
                    "1",
                    "2",
                    "C1A2L2S3"
                )
                viewModelScope.launch {
                    activity.showLoadingDialog()
                    val response = phoneVerifyModel.checkPhoneIsRegistered(
                        accountSdkVerifyPhoneDataBean,
                        inputCode
                    )
                    if (response.isSuccess) {
                        // A null response compares as not equal to 0, so it takes the error path.
                        // The loading dialog is left open on the register path because
                        // startRegister dismisses it when its own coroutine ends.
                        if (response.response?.is_registered == 0) {
                            startRegister(this@PhoneVerifyViewModel, activity, accountSdkVerifyPhoneDataBean, inputCode, null, null)
                        } else {
                            activity.dismissLoadingDialog()
                            showRequestError(
                                activity,
                                activity.getString(R.string.accountsdk_register_phone_not_set_pwd)
                            )
                            account.net.interceptor.AccountStatistics.reportPageEvent(
                                SceneType.FULL_SCREEN,
                                "1",
                                "1",
                                "C1A1L3"
                            )
                        }
                    } else if (response.meta.code == 20162) {
                        // For meta code 20162 the countdown started by an earlier code request is
                        // also stopped, on top of the error shown for every failure.
                        showApiError(activity, response.meta)
                        activity.dismissLoadingDialog()
                        stopCountdown()
                    } else {
                        showApiError(activity, response.meta)
                        activity.dismissLoadingDialog()
                    }
                }
            }

            4 -> {
                viewModelScope.launch {
                    activity.showLoadingDialog()

                    val response = phoneVerifyModel.startQueryLoginMethod(
                        accountSdkVerifyPhoneDataBean,
                        inputCode
                    )
                    if (response.isSuccess) {
                        // The query result is wrapped in a fresh AccountSdkLoginMethodBean so
                        // AccountSdkQueryResultActivity receives the same type in every branch.
                        val loginMethodResult = AccountSdkLoginMethodBean()
                        val responseBean = response.response
                        loginMethodResult.response = responseBean
                        AccountSdkQueryResultActivity.start(activity, loginMethodResult)
                        // The result screen is started before this activity finishes with
                        // RESULT_OK, so the caller sees the verification as completed.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        showApiError(activity, response.meta)
                    }
                    // Runs after both outcomes, including after finish() was called on success.
                    activity.dismissLoadingDialog()
                }
            }

            6 -> {
                viewModelScope.launch {
                    activity.showLoadingDialog()
                    val response = phoneVerifyModel.startQueryLogoff(
                        accountSdkVerifyPhoneDataBean,
                        inputCode
                    )

                    if (response.isSuccess) {
                        // A successful logoff query shows only the server's msg text on the result
                        // screen.
                        val loginMethodResult =
                            AccountSdkLoginMethodBean.create(response.response!!.msg)
                        AccountSdkQueryResultActivity.start(activity, loginMethodResult)
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } else {
                        showApiError(activity, response.meta)
                    }
                    activity.dismissLoadingDialog()
                }
            }
            5 -> {
                viewModelScope.launch {
                    activity.showLoadingDialog()
                    val response = phoneVerifyModel.startQueryBindMethod(
                        accountSdkVerifyPhoneDataBean,
                        inputCode
                    )
                    if (response.isSuccess) {
                        val data = response.response

                        // A null data or any exist other than 0 gives the not-exist message.
                        // Otherwise a nonzero log_off_audit wins, then log_off 0 opens the appeal
                        // page, and any other log_off gives the logged-off message. Example:
                        // exist=0, log_off_audit=0, log_off=1 shows accountsdk_account_log_off.
                        if (data != null && data.exist == 0) {
                            if (data.log_off_audit != 0) {
                                val loginMethodResult =
                                    AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off_audit))
                                AccountSdkQueryResultActivity.start(activity, loginMethodResult)
                            } else if (data.log_off == 0) {
                                // 没有注销
                                goAppeal(
                                    activity,
                                    accountSdkVerifyPhoneDataBean.accountId,
                                    accountSdkVerifyPhoneDataBean.accountName
                                )
                            } else {
                                val loginMethodResult =
                                    AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off))
                                AccountSdkQueryResultActivity.start(activity, loginMethodResult)
                            }
                        } else {
                            val loginMethodResult =
                                AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_not_exist))
                            AccountSdkQueryResultActivity.start(activity, loginMethodResult)
                        }

                        // Every success branch finishes the activity, including the one that only
                        // launched the appeal web page.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()

                    } else {
                        showApiError(activity, response.meta)
                    }
                    activity.dismissLoadingDialog()
                }
            }
        }
    }


    /**
     * Builds the appeal route by appending uid and screen_name only when they are non-empty.
     * Example: accountId "42" and an empty accountName give the base route plus "&uid=42".
     */
    private fun goAppeal(activity: Activity, accountId: String?, accountName: String?) {
        // This is a relative hash route. `AccountSdkUtils.buildLocalWebExtra` joins it with the extra's
        // base.
        var appealUrl = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=16"
        if (!TextUtils.isEmpty(accountId)) {
            appealUrl += "&uid=$accountId"
        }
        if (!TextUtils.isEmpty(accountName)) {
            appealUrl += "&screen_name=$accountName"
        }
        // The extra is built for the current client id; useTransActivity is read only after
        // buildLocalWebExtra has filled it in, and it picks which web view activity is launched.
        val extra = AccountSdkExtra(AccountSession.getClientId())
        AccountSdkUtils.buildLocalWebExtra(extra, null, appealUrl)
        val intent = Intent(
            activity,
            if (extra.useTransActivity) AccountSdkWebViewTransActivity::class.java else AccountSdkWebViewAdjustActivity::class.java
        )
        // If the first putExtra throws, the extras class loader is set to the one that loaded
        // AccountSdkExtra and the same put is tried once more; a second failure is not caught.
        try {
            intent.putExtra(AccountSdkExtra::class.java.simpleName, extra)
        } catch (e: Exception) {
            intent.setExtrasClassLoader(AccountSdkExtra::class.java.classLoader)
            intent.putExtra(AccountSdkExtra::class.java.simpleName, extra)
        }
        activity.startActivity(intent)
    }

    /**
     * 请求短信验证码
     */
    private fun requestSmsCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ) {
        // Each call launches its own coroutine, so a retry from the error handler runs alongside
        // the coroutine that started it.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = phoneVerifyModel.requestSmsCode(
                captcha,
                accountSdkVerifyPhoneDataBean
            )
            // Closes any prompt left from an earlier attempt before the outcome is handled.
            activity.dismissPromptDialog()
            val meta = response.meta
            if (response.isSuccess) {
                // 发送成功
                activity.dismissPromptDialog()
                // Starts the inherited countdown at 60 only after the server accepted the send.
                startCountdown(60)
            } else if (isAccountErrorCode(meta.code, meta.msg)) {
                // The handler's callback calls this method again with a signature of the returned
                // code. That nested call shows its own loading dialog, while this coroutine still
                // dismisses one at its end.
                AccountSdkUtils.handleErrorCode(activity, meta.code, meta.msg, null) { code, extra ->
                    requestSmsCode(activity, accountSdkVerifyPhoneDataBean, AccountRecoveryHelper.signature(code))
                }
            } else {
                showApiError(activity, meta)
            }
            // Reached on every outcome, so the dialog shown at the start of this coroutine is
            // always dismissed.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 请求语音验证码
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        // Mirrors requestSmsCode step for step, but asks phoneVerifyModel for a voice code and
        // passes captchaSigned through unchanged.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = phoneVerifyModel.requestVoiceVerifyCode(
                captchaSigned,
                accountSdkVerifyPhoneDataBean
            )
            activity.dismissPromptDialog()
            if (response.isSuccess) {
                // 发送成功
                activity.dismissPromptDialog()
                startCountdown(60)
            } else {
                val meta = response.meta
                // Only error codes accepted by isAccountErrorCode get a retry through the handler;
                // all others are shown once with showApiError.
                if (isAccountErrorCode(meta.code, meta.msg)) {
                    AccountSdkUtils.handleErrorCode(
                        activity,
                        meta.code,
                        meta.msg,
                        null
                    ) { code, extra ->
                        requestVoiceVerifyCode(
                            activity,
                            accountSdkVerifyPhoneDataBean,
                            AccountRecoveryHelper.signature(code)
                        )
                    }
                } else {
                    showApiError(activity, meta)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    override fun setAgreementChecked(checked: Boolean) {
        // Without a bean or a from value no event is reported. Only from 0 and 1 report an event;
        // any other value falls through both inner when blocks.
        val from = verifyPhoneDataBean?.from ?: return
        when {
            checked -> {
                when (from) {
                    0 -> {
                        account.net.interceptor.AccountStatistics.reportPageEvent(
                            SceneType.FULL_SCREEN,
                            "4",
                            "2",
                            "C4A2L2S6"
                        )
                    }
                    1 -> {
                        account.net.interceptor.AccountStatistics.reportPageEvent(
                            SceneType.FULL_SCREEN,
                            "1",
                            "2",
                            "C1A2L2S5"
                        )
                    }
                }
            }
            else -> {
                when (from) {
                    0 -> {
                        account.net.interceptor.AccountStatistics.reportPageEvent(
                            SceneType.FULL_SCREEN,
                            "4",
                            "2",
                            "C4A2L2S4"
                        )
                    }
                    1 -> {
                        account.net.interceptor.AccountStatistics.reportPageEvent(
                            SceneType.FULL_SCREEN,
                            "1",
                            "2",
                            "C1A2L2S5"
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Kept in the companion and given the view model explicitly, so it can run outside a
         * PhoneVerifyViewModel instance. A first attempt passes a null captchaSigned.
         */
        fun startRegister(
            model: PhoneVerifyViewModel,
            activity: BaseAccountSdkActivity,
            accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
            inputCode: String,
            captchaSigned: String?,
            iv: ImageView?
        ) {
            // Runs in the given model's viewModelScope, so the request is tied to that model's
            // lifetime, not to the caller's.
            model.viewModelScope.launch {
                val response = model.phoneVerifyModel.startRegister(accountSdkVerifyPhoneDataBean, inputCode, captchaSigned)
                // The result is logged before branching, so failures are recorded with their meta
                // code as well as successes.
                AccountStatistics.logLoginResult(
                    model.sceneType,
                    model.getScreenName2(),
                    "phone_register",
                    "",
                    response.meta.code,
                    response.response
                )
                if (response.isSuccess) {
                    // Login is completed with the registration response. An empty string is passed
                    // as the second argument.
                    LoginSuccessAction.loginSuccess(activity, "", response.response)

                    activity.dismissPromptDialog()

                    account.net.interceptor.AccountStatistics.reportPageEvent(
                        SceneType.FULL_SCREEN,
                        "1",
                        "3",
                        "C1A3L1"
                    )
                } else {
                    // handlePhoneNumResult decides what to show for the failed meta using the
                    // bean's area code and number. Its callback shows the loading dialog again and
                    // repeats the registration with a signed captcha.
                    model.handlePhoneNumResult(
                        activity,
                        response.meta,
                        accountSdkVerifyPhoneDataBean.phoneCC,
                        accountSdkVerifyPhoneDataBean.phoneNum
                    ) { captcha, imageView ->
                        activity.showLoadingDialog()
                        startRegister(model, activity, accountSdkVerifyPhoneDataBean, inputCode, AccountRecoveryHelper.signature(captcha), imageView)
                    }
                }
                // Dismisses the loading dialog on both outcomes, including the one that
                // loginWithPhone's from 1 branch left open before calling here.
                activity.dismissLoadingDialog()
            }
        }
    }

}
