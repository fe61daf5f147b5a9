package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import account.sdk.util.AccountSdkUtils
import account.analytics.access.AccountStatistics
import account.login.util.LoginPlanConfig
import app.core.library.account.event.MessageEvent
import account.flow.AccountActivityStack
import account.ui.login.dialog.AuthenticatorDialogFragment
import account.internal.AccountUserUtils
import account.internal.WebRedirectDialogTask
import account.login.action.AccountRecoveryHelper
import account.login.action.LoginSuccessAction
import android.widget.Toast
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import app.account.request.RequestHelper
import account.session.AccountSession
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Stateless helpers for third-party login: request the account session for a platform token, route
 * the success result to the authenticator, phone-binding or finish step, and report errors to the
 * user.
 */
object AccountSdkLoginThirdUtil {

// Posts the message on the event bus and shows it as a toast when it is not empty
@JvmStatic
fun postMessageAndToast(activity: Activity, message: String?) {
    // The event is posted even when the message is null or empty, so subscribers are always told
    // the attempt ended. The toast is skipped for empty text, and runOnUiThread lets this be
    // called from any thread.
    EventBus.getDefault().post(MessageEvent(message))
    if (!TextUtils.isEmpty(message)) {
        activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }
    }
}

/**
 * Exchanges a third-party platform token for an account login. The work runs in the activity's
 * lifecycleScope on the main dispatcher, so it is cancelled when the activity is destroyed. The
 * loading dialog is shown and dismissed only when the activity is a BaseAccountSdkActivity.
 */
@JvmStatic
fun requestThirdPartyLogin(
    activity: FragmentActivity,
    bean: PlatformToken,
    platform: AccountSdkPlatform,
    captcha: String?
) {
    activity.lifecycleScope.launch(Dispatchers.Main) {
        if (activity is BaseAccountSdkActivity) {
            activity.showLoadingDialog()
        }
        // Scene type and id are read before the network call, so the statistics name the screen
        // that was current when the login began, not the one current when it ends.
        val sceneType = AccountActivityStack.getCurrentSceneType()
        val currentSceneId = AccountActivityStack.getCurrentSceneId()
        // Ids 3 and 10 both map to QUICK. Id 4, ids 11 to 13, and any id not listed fall through
        // to SMS.
        val screenName: ScreenName = when (currentSceneId) {
            0 -> {
                ScreenName.SSO
            }
            1 -> {
                ScreenName.HISTORY
            }
            2 -> {
                ScreenName.PLATFORM
            }
            3, 10 -> {
                ScreenName.QUICK
            }
            5 -> {
                ScreenName.PASSWORD
            }
            6 -> {
                ScreenName.PHONE_REGISTER
            }
            7 -> {
                ScreenName.EMAIL
            }
            8 -> {
                ScreenName.EMAIL_REGISTER
            }
            9 -> {
                ScreenName.SMS_BIND
            }
            14 -> {
                ScreenName.RECENT
            }
            15 -> {
                ScreenName.SWITCH
            }
            else -> {
                ScreenName.SMS
            }
        }
        val application = activity.application
        val url =
            AccountSession.getApiBaseUrl() + "/oauth/access_token.json"
        // Null expiry and refresh token become empty strings, so both keys are always sent.
        val params: HashMap<String, String> = RequestHelper.getCommonParams()
        params["client_secret"] = AccountSession.getClientSecret()
        params["grant_type"] = "external_account"
        params["platform"] = platform.value
        params["external_token"] = bean.getAccessToken()
        params["expires_in"] = bean.expiresIn ?: ""
        params["refresh_token"] = bean.refreshToken ?: ""
        // The captcha is set only when a caller supplies one, such as the retry from the
        // 10114/24001 branch below.
        if (!captcha.isNullOrEmpty()) {
            params["captcha"] = captcha
        }
        if (platform == AccountSdkPlatform.YY_LIVE) {
            // The appended empty string does not change the value; the uid is sent as its string
            // form.
            params["yyuid"] = bean.yyUid.toString() + ""
        }
        // Only the key names are logged, so the secret and token values never reach this log line.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(
                """
                        AccountSdkLoginThirdUtil login : 
                        ${params.keys}
                        """.trimIndent()
            )
        }
        // This runs after every parameter is added, so the map it receives is complete.
        RequestHelper.addSignParams(url, "", params, false)
        // The service is built on the same base URL as the url that was signed. The call's result
        // is used directly in this coroutine.
        val result: AccountApiResult<AccountSdkLoginSuccessBean> = AccountLoginModel(application).thirdPartyLogin(
            ServiceFactory.INSTANCE.getService(AccountSession.getApiBaseUrl(), AccountApi::class.java),
            params
        )
        // On success the response is assumed to be non-null. Statistics for this path are logged
        // inside handleLoginSuccess with the method "platform".
        if (result.isSuccess) {
            handleLoginSuccess(
                activity,
                null,
                sceneType,
                screenName,
                "platform",
                platform.value,
                result.response!!
            )
        } else {
            // Each special code first dismisses the prompt dialog, then shows its own UI. For
            // 44001, a confirm dialog with the server's message and sid appears only for a
            // BaseAccountSdkActivity. Other activities show nothing.
            if (result.meta.code == 44001) {
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissPromptDialog()
                    AccountUserUtils.showConfirmDialog(activity, result.meta.msg, result.meta.sid)
                }
            } else if (result.meta.code == 40719) {
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissPromptDialog()
                }
                val msg = result.meta.msg
                // The appeal page URL is built with empty arguments. The redirect dialog is posted
                // only if the activity is not finishing.
                val appealUrl = AccountRecoveryHelper.buildAppealUrl("", "")
                val sid = result.meta.sid
                if (!activity.isFinishing) {
                    activity.runOnUiThread(WebRedirectDialogTask(activity, msg, appealUrl, sid))
                }
            } else if (result.meta.code == 26083) {
                if (activity is BaseAccountSdkActivity) {
                    activity.dismissPromptDialog()
                }
                postMessageAndToast(activity, result.meta.msg)
                // Example: sid "abc" and platform value "x" give "&sid=abc&platform=x", appended
                // to the login-protect verify page path.
                val extraUrlParams = "&sid=" + result.meta.sid + "&platform=" + platform.value
                AccountSdkWebViewActivity.startWithUrl(
                    activity,
                    AccountSession.getClientId(),
                    "/index.html#/client/dispatch?action=login_protect_verify",
                    extraUrlParams
                )
            } else if (result.meta.code == 10114 || result.meta.code == 24001) {
                // The callback retries with the same token and platform, passing the signature of
                // the returned requestId as the captcha. A non-Base activity gets no handling for
                // these codes.
                if (activity is BaseAccountSdkActivity) {
                    AccountSdkUtils.handleErrorCode(
                        activity, result.meta.code, result.meta.msg, null
                    ) { requestId, _ ->
                        requestThirdPartyLogin(
                            activity, bean, platform, AccountRecoveryHelper.signature(requestId)
                        )
                    }
                }
            } else {
                postMessageAndToast(activity, result.meta.msg)
            }
            // Every failure code is logged here, after its branch-specific UI has run.
            AccountStatistics.logLoginResult(
                sceneType, screenName, "platform",
                platform.value, result.meta.code, null
            )
        }
        // Reached on both the success and failure paths, so the loading dialog opened at the start
        // is closed.
        if (activity is BaseAccountSdkActivity) {
            activity.dismissLoadingDialog()
        }
    }
}

/**
 * Routes a successful login response. A user in logoff status gets the authenticator dialog and
 * returns early, before statistics. Otherwise the success is logged and the phone flags decide
 * between binding and finishing. accountSdkDynamicCodeParams is not read here.
 */
@JvmStatic
fun handleLoginSuccess(
    activity: FragmentActivity,
    accountSdkDynamicCodeParams: AccountSdkUserHistoryBean?,
    sceneType: SceneType?,
    screenName: ScreenName?,
    loginMethod: String?,
    platform: String,
    response: AccountSdkLoginSuccessBean
) {
    val accountSdkUser: AccountUserBean? = response.getUser()
    if (accountSdkUser != null && accountSdkUser.isStatusLogoffApp) {
        hitAuthenticatorDialog(
            activity,
            loginMethod,
            platform,
            response
        )
        return
    }
    // These non-null assertions mean callers must pass scene, screen and login method for any user
    // not in logoff status, or this throws.
    AccountStatistics.logLoginSuccess(sceneType!!, screenName!!, loginMethod!!, platform, response)
    // A missing webview token is only reported with a stack trace. The login still continues.
    if (TextUtils.isEmpty(response.webview_token)) {
        AccountLogReport.report(
            AccountLogReport.Level.E,
            AccountLogReport.Sense.LOGIN,
            AccountLogReport.Field.ERROR_INFO,
            "loginSuccess",
            " web_view_token is empty $platform ${AccountLogReport.convert2String(Exception())}"
        )
    }
    // Cases: need_phone with a non-empty phone finishes the login. need_phone without a phone
    // binds with CANCEL_AND_BIND. If need_phone is false, bind_phone_suggest binds with
    // IGNORE_AND_BIND. Otherwise the login finishes.
    if (response.isNeed_phone) {
        if (accountSdkUser != null && !TextUtils.isEmpty(accountSdkUser.phone)) {
            LoginSuccessAction.loginSuccess(
                activity,
                platform,
                response
            )
        } else {
            showBindDialog(
                activity,
                BindUIMode.CANCEL_AND_BIND,
                platform,
                response
            )
        }
    } else if (response.isBind_phone_suggest) {
        showBindDialog(
            activity,
            BindUIMode.IGNORE_AND_BIND,
            platform,
            response
        )
    } else {
        LoginSuccessAction.loginSuccess(
            activity,
            platform,
            response
        )
    }
}

/**
 * launchWhenResumed holds the dialog until the activity is resumed. Showing a fragment after its
 * state is saved makes the FragmentManager throw.
 */
private fun hitAuthenticatorDialog(
    activity: FragmentActivity,
    loginMethod: String?,
    platform: String,
    response: AccountSdkLoginSuccessBean
) {
    activity.lifecycleScope.launchWhenResumed {
        val authenticatorDialogFragment =
            AuthenticatorDialogFragment(loginMethod, platform, response)
        authenticatorDialogFragment.show(
            activity.supportFragmentManager,
            "LoginAuthenticatorDialogFragment"
        )
    }
}

/**
 * Packs the platform name and login result into bind data and starts binding. CANCEL_AND_BIND is
 * kept as given. Any other mode is passed through LoginPlanConfig.resolveBindUIMode, which may
 * return a different mode.
 */
@JvmStatic
fun showBindDialog(
    activity: Activity,
    bindUIMode: BindUIMode,
    platformName: String,
    accountSdkLoginSuccessBean: AccountSdkLoginSuccessBean
) {
    val bindData = AccountSdkBindDataBean()
    bindData.platform = platformName
    bindData.loginData = accountSdkLoginSuccessBean
    AccountSdkLog.logDebug("loginData bind: $platformName $accountSdkLoginSuccessBean")
    val uiMode: BindUIMode = if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
        bindUIMode
    } else {
        LoginPlanConfig.resolveBindUIMode(bindUIMode)
    }
    AccountSession.startBind(activity, uiMode, bindData, true)
}

@JvmStatic
fun hasUserPhone(accountSdkLoginSuccessBean: AccountSdkLoginSuccessBean): Boolean {
    val accountSdkUser: AccountUserBean? = accountSdkLoginSuccessBean.getUser()
    // Returns false when there is no user or isHasPhone is false. This flag is separate from the
    // phone text checked in handleLoginSuccess.
    return accountSdkUser?.isHasPhone ?: false
}
}
