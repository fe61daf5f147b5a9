/*
 * Requests an SMS verification code for a phone number in a coroutine tied to this view model,
 * with the activity's loading dialog shown while it runs. On success it opens the phone
 * verification screen for a result, passing the phone data under "verify_data". Account error
 * codes go to the shared error handler, whose callback retries the whole request with a captcha
 * built from the returned signature. Other failures are shown through showApiError.
 */
package com.renvozo.library.account.activity.viewmodel

import app.account.ui.adapter.ScreenViewModel
import android.app.Application
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import kotlinx.coroutines.launch
import account.login.action.AccountRecoveryHelper
import account.sdk.util.AccountSdkUtils

/**
 * 输入手机号码
 */
class AccountSdkInputPhoneViewModel(application: Application) : ScreenViewModel(application) {

    private val phoneVerifyModel = PhoneVerifyModel(application)

    fun requestVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: String?,
        requestCode: Int
    ) {
        // The request runs in viewModelScope, so it is cancelled when the view model is cleared,
        // and the later dialog steps are then skipped.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = phoneVerifyModel.requestSmsCode(captcha, phoneDataBean)
            activity.dismissPromptDialog()
            val meta = response.meta
            val code = meta.code
            if (response.isSuccess) {
                activity.dismissPromptDialog()
                Intent(activity, AccountSdkVerifyPhoneActivity::class.java).apply {
                    putExtra("verify_data", phoneDataBean)
                    activity.startActivityForResult(this, requestCode)
                }
            } else {
                if (isAccountErrorCode(meta.code, meta.msg)) {
                   // Each retry calls requestVerifyCode again, which launches a new coroutine that
                   // runs the same steps; this code puts no limit on retries.
                   AccountSdkUtils.handleErrorCode(activity, meta.code, meta.msg, null) { recapSignature, _ ->
                        requestVerifyCode(activity, phoneDataBean, AccountRecoveryHelper.signature(recapSignature), requestCode)
                   }
                } else {
                    showApiError(activity, meta)
                }
            }
            // This runs after every outcome, including the retry handoff, so this attempt's
            // loading dialog closes even when a retry opens its own.
            activity.dismissLoadingDialog()
        }
    }

}
