/*
 * Drives carrier one-tap login. fetchBaseToken asks the operator's prefetcher for access
 * parameters and delivers them through LiveData, and quickLogin exchanges those parameters for an
 * account token at the same OAuth endpoint that password login uses. A failed login is logged with
 * the server code and offered to handlePhoneNumResult for captcha handling; if that does not take
 * it, onQuickLoginFailed counts it and escalates from a message to a dialog. The failure count
 * lives as long as the view model. onLoginSuccess reports analytics keyed by whether the platform
 * is a third-party account and whether the login created an account.
 */
package com.renvozo.library.account.activity.viewmodel

import account.login.action.AccountRecoveryHelper

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch
import account.net.interceptor.AccountApi
import account.net.interceptor.AccountStatistics
import account.net.interceptor.ServiceFactory
import account.quicklogin.AccessParams
import account.quicklogin.PrefetchCallback
import account.quicklogin.PrefetcherRegistry
import app.account.request.RequestHelper
import account.session.AccountSession
import account.ui.AccountLoginDialog

class AccountQuickLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    var mobileOperator: MobileOperator? = null

    private val loginModel = AccountLoginModel(application)

    //一键登录失败次数，达到 3 次后改为弹窗提示
    private var failedAttempts = 0

    fun fetchBaseToken(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        screenType: String
    ): LiveData<AccessParams> {
        // A fresh LiveData is made for each call and holds no value until the prefetcher calls
        // back; on failure it carries null, so observers must treat null as a failed fetch.
        val liveData = MutableLiveData<AccessParams>()
        // The loading dialog is closed here only on failure; on success it stays up for the caller
        // to deal with.
        activity.showLoadingDialog()
        val callback = object : PrefetchCallback<AccessParams> {
            override fun onSuccess(operator: MobileOperator, result: AccessParams) {
                // LiveData.value may only be set on the main thread, so the prefetcher's callbacks
                // must arrive there.
                liveData.value = result
            }

            override fun onFailure(operator: MobileOperator) {
                activity.dismissLoadingDialog()
                liveData.value = null
            }
        }
        // The prefetcher is chosen by operator and is given the callback, the screen type and the
        // QUICK screen name.
        PrefetcherRegistry.getPrefetcher(mobileOperator)
                .startPrefetch(
                        getApplication<Application>(),
                        callback, screenType,
                        ScreenName.QUICK)
        return liveData
    }

    fun onQuickLoginFailed(
            activity: BaseAccountSdkActivity,
            block: () -> Unit
    ) {
        failedAttempts++
        if (failedAttempts < 3) {
            // With fewer than three failures so far, including this one, the user only sees the
            // quick-login error text as a message.
            activity.showMessage(activity.resources.getString(R.string.accountsdk_login_quick_error))
        } else {
            val builder = AccountLoginDialog.DialogBuilder(activity)
            // Touching outside does not dismiss this dialog, so the user has to choose a button.
            builder.canceledOnTouchOutside = false
            builder.title = activity.getString(R.string.accountsdk_login_dialog_title_zh)
            builder.message = activity.getString(R.string.accountsdk_login_quick_dialog_content)
            builder.cancelText = activity.getString(R.string.accountsdk_cancel_zh)
            builder.confirmText = activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh)
            builder.horizontal = true
            // Only the first button runs block; the second and third callbacks do nothing here.
            builder.listener = object : AccountLoginDialog.DialogButtonListener {
                override fun onFirstButtonClick() {
                    block.invoke()
                }

                override fun onSecondButtonClick() {
                }

                override fun onThirdButtonClick() {
                }
            }

            val dialog = builder.create()
            dialog.show()
        }
    }


    /**
     * 一键登录
     */
    fun quickLogin(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: AccessParams,
        captchaSigned: String?,
        block: () -> Unit
    ) {
        // As in password login, cancelling the view model while the request is suspended skips the
        // dismiss at the end.
        viewModelScope.launch {
            activity.showLoadingDialog()

            val params = RequestHelper.getCommonParams().apply {
                put("client_secret", AccountSession.getClientSecret())
                put("grant_type", "phone_login_by_operators")
                // A captcha is sent only when a non-empty signed value is supplied, as on the
                // retry below.
                if (!captchaSigned.isNullOrEmpty()) {
                    put("captcha", captchaSigned)
                }
                // The prefetched operator parameters are merged in before signing, so the
                // signature step sees them with the fixed fields.
                putAll(baseToken.toParams())
                RequestHelper.addSignParams(
                    AccountSession.getApiBaseUrl() + "/oauth/access_token.json",
                    "",
                    this,
                    false
                )
            }

            // A Retrofit service is built per call from the current base URL.
            val accountApi = ServiceFactory.INSTANCE.createRetrofit2(AccountSession.getApiBaseUrl())
                    .create(AccountApi::class.java)

            val result = loginModel.quickLogin(accountApi, params)
            // The operator name is passed as the platform, and the failure log below is tagged
            // with the same name.
            if (result.isSuccess) {
                handleLoginSuccess(
                        activity = activity,
                        loginMethod = "quick",
                        platform = mobileOperator.operatorName,
                        loginSuccessBean = result.response!!
                )
            } else {
                // Logged before error handling, so each failed attempt, retries included, produces
                // its own log entry.
                account.analytics.access.AccountStatistics.logLoginResultWithDefaults(
                        this@AccountQuickLoginViewModel.sceneType,
                        getScreenName2(),
                        "quick",
                        mobileOperator.operatorName,
                        result.meta.code
                )
                // handlePhoneNumResult gets area code 86 and an empty phone number because one-tap
                // login has no typed number. When it returns false, the error was not handled
                // there and the failure counter runs. Its retry lambda calls quickLogin again with
                // the same base token and a captcha signed by AccountRecoveryHelper.
                if (!handlePhoneNumResult(activity, result.meta, "86", "") { signed, _ ->
                            quickLogin(activity, mobileOperator, baseToken, AccountRecoveryHelper.signature(signed), block)
                        }
                ) {
                    onQuickLoginFailed(activity, block)
                }
            }

            // Reached on both branches; any message or dialog from onQuickLoginFailed is raised
            // before this dismiss.
            activity.dismissLoadingDialog()
        }
    }

    override fun getScreenName2(): ScreenName = ScreenName.QUICK

    /**
     * Third-party platforms send C2A3L1 or C2A3L2, as in password login. Any other platform sends
     * C11A3L1 for a registration or C10A3L1 for a plain login, with the value from
     * MobileOperator.getStaticsOperatorName.
     */
    override fun onLoginSuccess(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val value: String = if (AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val loginMethodPhoneParams = HashMap<String, String>()
        // HasPhone or NoPhone goes into the map only for a non-empty platform, and the map is used
        // only on the third-party branch.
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
            if (loginSuccessBean.isRegister_process) {
                AccountStatistics.reportEventWithValue(
                    sceneType,
                    "11",
                    "3",
                    "C11A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            } else {
                AccountStatistics.reportEventWithValue(
                    sceneType,
                    "10",
                    "3",
                    "C10A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            }
        }
    }
}
