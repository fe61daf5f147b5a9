/*
 * Handles what happens after login and registration requests on account screens. A successful
 * login enters handleLoginSuccess, which either shows an authenticator dialog for users flagged
 * with isStatusLogoffApp or goes on to loginSuccess. authenticate confirms such a user with the
 * server and then also ends in loginSuccess. Failed API results reach handleApiResult through the
 * phone, email and phone-data wrappers; it maps each response code to an appeal page, dialog, web
 * page or error message and returns whether the code was handled.
 */
package com.renvozo.library.account.activity.viewmodel

import account.ui.login.dialog.AuthenticatorDialogFragment
import android.app.Application
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import account.sdk.util.AccountSdkUtils
import app.account.ui.adapter.CaptchaBlockAdapter
import app.account.ui.adapter.ScreenViewModel
import account.session.AccountSession
import account.analytics.access.AccountStatistics
import account.internal.AccountUserUtils
import account.internal.ActionCallback
import account.internal.ConfirmDialogTask
import account.login.action.AccountRecoveryHelper
import account.login.action.LoginSuccessAction
import account.login.action.PhoneBindDialogRunnable
import account.login.action.SmsLoginDialogRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseLoginRegisterViewModel(application: Application) :
    ScreenViewModel(application) {

    /**
     * Screen name that loginSuccess passes both to the third-party success handler and to the
     * login statistics.
     */
    abstract fun getScreenName2(): ScreenName

    /**
     * Hook that loginSuccess calls first, before it switches to Dispatchers.IO; the default does
     * nothing.
     */
    open fun onLoginSuccess(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {

    }

    fun logout(loginSuccessBean: AccountSdkLoginSuccessBean) {
        // GlobalScope keeps the logout request running even after viewModelScope is cancelled.
        GlobalScope.launch {
            AccountLoginModel(getApplication()).logout(loginSuccessBean)
        }
    }

    /**
     * Final success step shared by handleLoginSuccess and authenticate, run after any
     * authenticator check has passed.
     */
    suspend fun loginSuccess(
        activity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        onLoginSuccess(platform, loginSuccessBean)
        withContext(Dispatchers.IO) {
            // Third-party platforms and the "sso" and "silence" methods use the third-party
            // helper, which records its own success handling. For example, a phone login with
            // loginMethod "sso" takes this branch. All other logins log statistics here and then
            // run LoginSuccessAction.
            if (AccountSdkPlatform.isThirdPartAccount(platform) ||
                loginMethod == "sso" || loginMethod == "silence"
            ) {
                AccountSdkLoginThirdUtil.handleLoginSuccess(
                    activity,
                    null,
                    sceneType,
                    getScreenName2(),
                    loginMethod,
                    platform,
                    loginSuccessBean
                )
            } else {
                AccountStatistics.logLoginSuccess(
                    sceneType,
                    getScreenName2(),
                    loginMethod,
                    platform, loginSuccessBean
                )
                LoginSuccessAction.loginSuccess(activity, platform, loginSuccessBean)
            }
        }
    }

    suspend fun handleLoginSuccess(
        activity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        //dismiss loading before show authenticator dialog
        activity.dismissPromptDialog()
        // needShowAuth is true only when the user is non-null and isStatusLogoffApp is true, so a
        // bean with no user goes straight to loginSuccess.
        val u = loginSuccessBean.user
        val needShowAuth = u?.isStatusLogoffApp == true
        if (needShowAuth) {
            // launchWhenResumed waits until the activity is resumed before adding the dialog
            // fragment.
            activity.lifecycleScope.launchWhenResumed {
                AuthenticatorDialogFragment(loginMethod, platform, loginSuccessBean).show(
                    activity.supportFragmentManager, "LoginAuthenticatorDialogFragment"
                )
            }
        } else {
            loginSuccess(activity, loginMethod, platform, loginSuccessBean)
        }
    }

    fun authenticate(
        activity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Runs in viewModelScope, so leaving the screen cancels the check along with the loading
        // dialog handling.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = AccountLoginModel(getApplication()).authenticator(loginSuccessBean)
            if (response.isSuccess) {
                // Sets the user's status to 0 on the same bean that is then passed to
                // loginSuccess.
                loginSuccessBean.user?.setStatus(0)
                loginSuccess(activity, loginMethod, platform, loginSuccessBean)
            } else {
                // On failure the authenticator dialog is shown again, so the user can retry, and
                // the API error is displayed beside it.
                activity.lifecycleScope.launchWhenResumed {
                    AuthenticatorDialogFragment(loginMethod, platform, loginSuccessBean).show(
                        activity.supportFragmentManager, "LoginAuthenticatorDialogFragment"
                    )
                }
                showApiError(activity, response.meta)
            }
            // Dismisses the loading dialog after either branch has finished.
            activity.dismissLoadingDialog()
        }
    }

    fun handlePhoneNumResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        areaCode: String,
        phoneNum: String,
        block: (token: String, imageView: ImageView) -> Unit
    ): Boolean {
        // Phone wrapper: it always shows errors and passes no action callback.
        val dataBean = AccountSdkVerifyPhoneDataBean()
        dataBean.phoneCC = areaCode
        dataBean.phoneNum = phoneNum
        return handlePhoneDataResult(activity, metaBean, dataBean, true, null, block)
    }

    fun handleEmailResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        email: String,
        actionCallback: ActionCallback?,
        block: (token: String, imageView: ImageView) -> Unit
    ): Boolean {
        // Email wrapper: it passes an empty data bean, so in handleApiResult the appeal URL comes
        // from the email, and any phone-based dialogs get the bean's unset phone fields.
        val dataBean = AccountSdkVerifyPhoneDataBean()
        return handleApiResult(activity, metaBean, dataBean, email, true, actionCallback, block)
    }

    fun handlePhoneDataResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        showError: Boolean,
        actionCallback: ActionCallback?,
        block: (token: String, imageView: ImageView) -> Unit
    ): Boolean {
        return handleApiResult(activity, metaBean, phoneDataBean, null, showError, actionCallback, block)
    }

    fun handleApiResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        email: String?,
        showError: Boolean,
        actionCallback: ActionCallback?,
        block: (token: String, imageView: ImageView) -> Unit
    ): Boolean {
        // recover is true when a code was handled here; only the final fallback branch sets it to
        // false.
        var recover = true
        // Account appeal: open the appeal page for the email or phone number
        if (metaBean.code == 40719) {
            if (!metaBean.msg.isNullOrEmpty()) {
                // URL choice: a non-empty email is appended as &email=. Otherwise an empty phoneCC
                // gives the generic appeal path, and a present phoneCC lets AccountRecoveryHelper
                // build the URL from the code and number.
                val url: String = if (!email.isNullOrEmpty()) {
                    if (!TextUtils.isEmpty(email)) "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13" + "&email=" + email
                    else "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13"
                } else {
                    if (phoneDataBean.phoneCC.isNullOrEmpty()) {
                        "#/client/dispatch?action=account_appeal&appeal_scene=13"
                    } else AccountRecoveryHelper.buildAppealUrl(
                        phoneDataBean.phoneCC, phoneDataBean.phoneNum
                    )
                }
                // If the activity is finishing, the dialog is skipped, but the prompt is still
                // dismissed and true is returned.
                if (!activity.isFinishing) {
                    activity.runOnUiThread(ConfirmDialogTask(activity, activity, metaBean.msg, url, metaBean.sid))
                }
                activity.dismissPromptDialog()
                return recover
            }
        }
        // Codes that isAccountErrorCode recognizes go to AccountSdkUtils. The block is wrapped in
        // CaptchaBlockAdapter, and the prompt dialog is left for that handler.
        if (isAccountErrorCode(metaBean.code, metaBean.msg)) {
            AccountSdkUtils.handleErrorCode(activity, metaBean.code, metaBean.msg, actionCallback, CaptchaBlockAdapter(block))
        } else if (metaBean.code == 26083) {
            activity.dismissPromptDialog()
            showRequestError(activity, metaBean.msg)
            // Opens the login-protect verification page, passing the response sid as an extra
            // query fragment.
            AccountSdkWebViewActivity.startWithUrl(
                activity,
                AccountSession.getClientId(),
                "/index.html#/client/dispatch?action=login_protect_verify",
                "&sid=" + metaBean.sid
            )
        } else if (metaBean.code == 44001) {
            activity.dismissPromptDialog()
            AccountUserUtils.showConfirmDialog(activity, metaBean.msg, metaBean.sid)
        } else if (metaBean.code == 21405 || metaBean.code == 21406) {
            activity.dismissPromptDialog()
            showRequestError(activity, metaBean.msg)
        } else if (metaBean.code == 21407) {
            activity.dismissPromptDialog()
            val phoneExtra = AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            // Opens the SMS login dialog prefilled with the phone from the data bean, on the UI
            // thread.
            activity.runOnUiThread(SmsLoginDialogRunnable(activity, phoneExtra))
        } else if (metaBean.code == 21304) {
            activity.dismissPromptDialog()
            val bindMessage: String? = metaBean.msg
            val phoneExtra = AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            // Shows the phone-bind dialog with the server message and the phone from the data
            // bean.
            activity.runOnUiThread(PhoneBindDialogRunnable(activity, bindMessage, phoneExtra))
        } else {
            // Code -1 leaves the prompt dialog open; every other unmatched code dismisses it.
            if (metaBean.code != -1) {
                activity.dismissPromptDialog()
            }
            // When showError is set, the server message is shown, falling back to the generic
            // request-error string if the message is null.
            if (showError) {
                showRequestError(
                    activity, metaBean.msg ?: activity.getString(R.string.accountsdk_login_request_error)
                )
            }
            // Unrecognized codes return false so callers know nothing here handled them.
            recover = false
        }
        return recover
    }
}
