/*
 * Runs the email-and-password login and reports statistics for it. emailLogin calls
 * AccountLoginModel.emailLogin in viewModelScope. On success it passes the result to the inherited
 * handleLoginSuccess; on failure it logs the error code and hands the meta to handleEmailResult.
 * The overrides tag analytics for the email screen.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch
import account.analytics.access.AccountStatistics.logLoginResultWithDefaults
import account.net.interceptor.AccountStatistics
import account.login.action.AccountRecoveryHelper

/**
 * @Description: 邮箱登录页面相关逻辑
 */
class AccountEmailLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    val loginModel = AccountLoginModel(application)


    fun emailLogin(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captchaSigned: String?
    ) {
        viewModelScope.launch {
            // The dialog stays up across the suspended login call and is dismissed after either
            // branch finishes.
            baseAccountSdkActivity.showLoadingDialog()
            val result = loginModel.emailLogin(email, password, captchaSigned)

            val platform = AccountSdkPlatform.EMAIL.value
            if (result.isSuccess) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    platform,
                    platform,
                    result.response!!
                )
            } else {
                logLoginResultWithDefaults(
                    sceneType,
                    ScreenName.EMAIL,
                    platform,
                    platform,
                    result.meta.code
                )
                // The retry callback re-enters emailLogin with the signed captcha, which launches
                // a new coroutine with its own loading dialog; the callback's second argument is
                // ignored.
                handleEmailResult(baseAccountSdkActivity, result.meta, email, null) { captcha, _ ->
                    emailLogin(baseAccountSdkActivity, email, password, AccountRecoveryHelper.signature(captcha))
                }
            }

            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * 重写此方法，用于对不同页面的统计处理
     */
    override fun onLoginSuccess(platform: String,loginSuccessBean: AccountSdkLoginSuccessBean) {
        // Marks whether the logged-in account has a phone, as "HasPhone" or "NoPhone".
        val valueStringBuilder = StringBuilder()
        if (AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)) {
           valueStringBuilder.append("HasPhone")
        } else {
            valueStringBuilder.append("NoPhone")
        }
        val paramsMap = HashMap<String, String>()
        // The phone marker is sent only when platform is non-empty; an empty platform leaves
        // paramsMap empty.
        if (platform.isNotEmpty()) {
            paramsMap.put("value", valueStringBuilder.toString())
        }

        //是否是第三方账号
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            paramsMap.put("platform", platform)
            AccountStatistics.reportEventWithParams(
                sceneType,
                "2",
                "3",
                if (loginSuccessBean.isRegister_process) "C2A3L1" else "C2A3L2",
                paramsMap
            )
        } else {
            AccountStatistics.reportPageEvent(
                sceneType,
                if (loginSuccessBean.isRegister_process) "8" else "9",
                "3",
                if (loginSuccessBean.isRegister_process) "C8A3L1" else "C9A3L1"
            )
        }
    }

    /**
     * Tags this view model's statistics with the email screen.
     */
    override fun getScreenName2(): ScreenName {
        return ScreenName.EMAIL
    }


}
