/*
 * Drives the phone screen in several modes: binding a phone to an account, verifying the bound
 * phone, unbinding it, or changing it. showLoginFragment reads bindUIMode, bindData and
 * showUnbindOldPhone from the launching intent, and the mode then picks the flow, the service type
 * and the from value. quickLogin asks for an SMS code and publishes the phone in verifyDataLive
 * once the server accepts it. prepareUi and releaseUi resend SMS or voice codes for that stored
 * phone, and loginWithPhone sends the typed code down the chosen flow through smsBindModel. Each
 * flow ends in LoginSuccessAction, in an activity result carrying a JavaScript snippet for the
 * calling web page, or in a message posted to messageLive.
 */
package com.renvozo.library.account.activity.viewmodel

import account.login.action.AccountRecoveryHelper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch
import account.sdk.util.AccountSdkUtils
import account.databinding.AccountPhoneLoginBinding
import account.login.model.ActivityFlagHolder
import account.login.model.ActivityFlagRef
import account.login.model.ActivityRefHolder
import account.net.interceptor.AccountStatistics
import account.session.AccountSession
import app.account.event.AccountLiveEvent
import app.account.ui.adapter.LoginRedirectListener2
import app.account.ui.adapter.LoginViewModel
import app.account.ui.adapter.PhoneBindDismissListener
import app.account.ui.adapter.ResetPhoneAltDismissListener
import app.account.ui.adapter.ResetPhoneDismissListener
import app.account.ui.adapter.SmsBindCallback
import app.account.ui.adapter.SmsBindConfirmListener
import app.account.ui.adapter.SmsBindSimpleCallback
import account.internal.ActionCallback
import account.internal.JsonUtils
import account.internal.UserCache
import account.login.action.LoginSuccessAction
import account.ui.AccountLoginDialog
import account.ui.ColorClickableSpan
import account.ui.FixedWidthDialog
import account.ui.UserChoiceDialog
import org.greenrobot.eventbus.EventBus

class AccountSdkSmsBindViewModel(application: Application) : LoginViewModel(application) {

    /**
     * Stays CANCEL_AND_BIND unless the intent's "UiMode" extra replaces it. It decides the flow
     * loginWithPhone takes, the values of fromType and serviceType, and whether statistics are
     * reported.
     */
    var bindUIMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
    /**
     * Replaced by the intent's "bind_data" extra when one is present. Its platform is passed to
     * LoginSuccessAction on every login path.
     */
    var bindData: AccountSdkBindDataBean = AccountSdkBindDataBean()

    /**
     * The lazy block reads bindData once, on first access. A later reassignment of bindData does
     * not reach a model that is already built, so showLoginFragment has to run before anything
     * touches smsBindModel.
     */
    val smsBindModel: AccountBindModel by lazy { AccountBindModel(application, bindData) }

    /** 是否显示历史账号解绑该手机的选项 */
    var showUnbindOldPhone = true

    override fun getScreenName2(): ScreenName {
        return ScreenName.SMS_BIND
    }

    /**
     * Left empty: codes on this screen are requested through quickLogin, prepareUi and releaseUi.
     */
    override fun requestSmsCode() {}

    /**
     * The statistic is reported before the null check, so it is sent even when no phone is stored
     * yet.
     */
    override fun prepareUi(activity: BaseAccountSdkActivity) {
        if (isIgnoreOrCancelBind()) {
            AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L2S4")
        }
        // Resends to the stored phone with phoneNumberUI false, so success starts the 60-second
        // countdown and leaves verifyDataLive as it is. A null verifyDataLive returns before any
        // request is made.
        requestSmsVerifyCode(activity, false, verifyDataLive.value ?: return, null, null)
    }

    override fun releaseUi(activity: BaseAccountSdkActivity) {
        // Unlike prepareUi, the null check comes first here, so nothing is reported when there is
        // no stored phone.
        val verifyData = verifyDataLive.value ?: return
        if (isIgnoreOrCancelBind()) {
            AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L2S7")
        }
        // No captcha signature is passed on the first try; one is added only through the retry in
        // requestVoiceVerifyCode.
        requestVoiceVerifyCode(activity, verifyData, null)
    }

    override fun loginWithPhone(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        isAuto: Boolean,
        onKeyboardCallback: ActionCallback
    ) {
        if (isIgnoreOrCancelBind()) {
            // isAuto chooses between two event codes, so an auto-submitted code and a manually
            // submitted one are counted apart.
            val event = if (isAuto) "C12A2L2S1" else "C12A2L2S5"
            AccountStatistics.reportPageEvent(sceneType, "12", "2", event)
        }
        // Without a stored phone the submit is dropped silently; onKeyboardCallback is not used by
        // any branch.
        val verifyData = verifyDataLive.value ?: return
        // VERIFY_BIND_PHONE only checks the code against the bound phone, and UNBIND_PHONE
        // launches its own coroutine. Every other mode, including CHANGE_PHONE, goes through
        // startVerify, which checks whether the number is already registered before binding.
        when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE -> {
                viewModelScope.launch {
                    verifyBindPhone(activity, verifyData, inputCode)
                }
            }

            BindUIMode.UNBIND_PHONE -> unbindPhone(activity, verifyData, inputCode)
            else -> {
                viewModelScope.launch {
                    startVerify(activity, verifyData, inputCode)
                }
            }
        }
    }

    override fun setAgreementChecked(isChecked: Boolean) {
        if (isIgnoreOrCancelBind()) {
            // Only statistics are reported here; the checked state picks the event code.
            val event = if (isChecked) "C12A2L2S6" else "C12A2L2S2"
            AccountStatistics.reportPageEvent(sceneType, "12", "2", event)
        }
    }

    fun finishBindResult(activity: Activity, isLoginSuccess: Boolean) {
        // The same holder object goes both to the session dispatcher (event id 3) and to EventBus,
        // so listeners on either channel receive the same activity reference.
        val flagHolder = ActivityRefHolder(activity)
        val event = AccountLiveEvent(3, flagHolder)
        AccountSession.eventDispatcher.postValue(event)
        EventBus.getDefault().post(flagHolder)
        // RESULT_OK is set only on success; otherwise the activity finishes with whatever result
        // it already had.
        if (isLoginSuccess) {
            activity.setResult(Activity.RESULT_OK, Intent())
        }
        activity.finish()
    }

    fun handleCachedLogin(activity: BaseAccountSdkActivity) {
        // If smsBindModel already holds login data, login completes with it under bindData's
        // platform. Otherwise an event with id 4 is broadcast on both channels and the screen
        // closes without calling LoginSuccessAction.
        val loginData = smsBindModel.loginData
        if (loginData != null) {
            val platformEnum = bindData.platform
            LoginSuccessAction.loginSuccess(activity, platformEnum, loginData)
        } else {
            val flagRef = ActivityFlagRef(activity, true)
            val event = AccountLiveEvent(4, flagRef)
            AccountSession.eventDispatcher.postValue(event)
            EventBus.getDefault().post(flagRef)
            activity.finish()
        }
    }

    /**
     * 2 for the two bind modes, 7 for unbind, 8 for verify and change. Any other mode yields 0.
     */
    fun fromType(): Int {
        // quickLogin stores this value in data.from, and bindPhone compares it with 2 and 0 to
        // pick its statistics event. For example, IGNORE_AND_BIND gives 2, so a non-registration
        // bind reports C12A3L1.
        return when (bindUIMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND -> 2
            BindUIMode.UNBIND_PHONE -> 7
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.CHANGE_PHONE -> 8
            else -> 0
        }
    }

    /**
     * VERIFY_BIND_PHONE is sent with the unbind service type, while CHANGE_PHONE (and any other mode) uses the bind
     * type.
     */
    fun serviceType(): String {
        // Read again on every SMS or voice request, so in VERIFY_BIND_PHONE the code is requested
        // under TYPE_UNBIND_PHONE.
        return when (bindUIMode) {
            BindUIMode.CANCEL_AND_BIND, BindUIMode.IGNORE_AND_BIND, BindUIMode.CHANGE_PHONE -> TYPE_BIND_PHONE
            BindUIMode.UNBIND_PHONE, BindUIMode.VERIFY_BIND_PHONE -> TYPE_UNBIND_PHONE
            else -> TYPE_BIND_PHONE
        }
    }

    fun isIgnoreOrCancelBind(): Boolean {
        // Acts as the gate for every page statistic in this class: true only for the two bind
        // modes.
        return bindUIMode == BindUIMode.IGNORE_AND_BIND || bindUIMode == BindUIMode.CANCEL_AND_BIND
    }

    override fun showLoginFragment(activity: FragmentActivity, session: LoginSession?) {
        // Despite the name, no fragment is shown here; the method only loads state from intent
        // extras. A missing "UiMode" or "bind_data" extra keeps the current value.
        val mode = activity.intent.getSerializableExtra("UiMode") as BindUIMode?
        if (mode != null) {
            bindUIMode = mode
        }
        val data = activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?
        if (data != null) {
            bindData = data
        }
        // A missing extra defaults to true, which matches the field's initial value.
        val unbindFlag = activity.intent.getBooleanExtra(
            SHOW_UNBIND_OLD_PHONE, true
        )
        showUnbindOldPhone = unbindFlag
    }

    override fun initDataBinding(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountPhoneLoginBinding
    ) {
        // Only the verify and unbind modes get the clickable hint; other modes leave hintText
        // untouched.
        if (bindUIMode == BindUIMode.VERIFY_BIND_PHONE
            || bindUIMode == BindUIMode.UNBIND_PHONE
        ) {
            val tipsText = baseActivity.getString(R.string.accountsdk_dialog_phone_unavailable)
            val bindText = baseActivity.getString(R.string.account_sdk_tap_here)
            // Used as the end of the span, which covers the appended bindText. With a tipsText of
            // 20 characters and a bindText of 4, the full text has 24 characters and the span runs
            // from 20 to 24.
            val functionStartIndex = bindText.length + tipsText.length
            val builder = SpannableString(tipsText + bindText)
            val uiClient = AccountSession.getSessionData()
            // The colour comes from the session data. It falls back to R.color.color3F66FF when
            // the session data is null or its colorResId is 0.
            var colorResId = uiClient?.colorResId ?: 0
            if (colorResId == 0) {
                colorResId = R.color.color3F66FF
            }
            val color = baseActivity.getColor(colorResId)
            // The two URLs differ only in op_type. The outer condition admits only these two
            // modes.
            val strURL: String = when (bindUIMode) {
                BindUIMode.UNBIND_PHONE ->
                    "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"
                BindUIMode.VERIFY_BIND_PHONE ->
                    "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"
                else -> ""
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link. A click
            // runs FunctionLinkSpan, which opens the page in the local web view.
            builder.setSpan(
                ColorClickableSpan(color, FunctionLinkSpan(baseActivity, strURL)),
                tipsText.length, functionStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the TextView would not pass touches to the clickable
            // span.
            dataBinding.hintText.movementMethod = LinkMovementMethod.getInstance()
            dataBinding.hintText.visibility = View.VISIBLE
            dataBinding.hintText.text = builder
        }
    }

    override fun attachFragment(fragment: Fragment) {
        if (isIgnoreOrCancelBind()) {
            AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L1S5")
        }
        // The country-code picker is started from the fragment with request code 17, so its result
        // is delivered to that fragment rather than to the activity.
        fragment.startActivityForResult(
            Intent(
                fragment.context,
                AccountSdkMobilePhoneCodeActivity::class.java
            ), 17
        )
    }

    override fun isSmsMode(): Boolean {
        return false
    }

    override fun quickLogin(
        activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String,
        onKeyboardCallback: ActionCallback
    ) {
        if (isIgnoreOrCancelBind()) {
            AccountStatistics.reportPageEvent(sceneType, "4", "2", "C12A2L1S1")
        }
        // A fresh bean is built for each request. verifyDataLive receives it only after the server
        // accepts the request.
        val data = AccountSdkVerifyPhoneDataBean()
        data.from = fromType()
        data.phoneCC = areaCode
        data.phoneNum = phoneNum
        // phoneNumberUI true marks this as the first request, sent from the number-entry step.
        requestSmsVerifyCode(activity, true, data, null, onKeyboardCallback)
    }

    private fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneNumberUI: Boolean,
        data: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?,
        onKeyboardCallback: ActionCallback?
    ) {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            activity.showLoadingDialog()
            // Both mobile and voice code requests pass the two trailing arguments as null; only
            // the captcha signature varies between tries.
            val result = smsBindModel.requestSmsVerifyCode(data.phoneCC, data.phoneNum, serviceType(), captchaSigned, null, null)
            val code = result.meta.code
            val service_type = serviceType()
            if (result.isSuccess) {
                activity.dismissPromptDialog()
                // On success the number-entry step publishes the phone, which moves the UI to code
                // entry. A resend from the code step instead restarts the 60-second countdown.
                // Both show the "code sent" toast.
                if (phoneNumberUI) {
                    verifyDataLive.value = data
                } else {
                    startCountdown(60L)
                }
                showToast(activity, activity.getString(R.string.account_verification_code_sent))
            } else {
                val meta = result.meta
                // For account errors, handleErrorCode receives a retry lambda. That lambda calls
                // this method again with the same arguments plus the signed captcha, so each retry
                // launches a new coroutine with its own loading dialog.
                if (isAccountErrorCode(meta.code, meta.msg)) {
                    AccountSdkUtils.handleErrorCode(activity, meta.code, meta.msg, onKeyboardCallback) { captcha, _ ->
                        requestSmsVerifyCode(activity, phoneNumberUI, data, AccountRecoveryHelper.signature(captcha), onKeyboardCallback)
                    }
                } else {
                    // On other errors the keyboard callback is cancelled. The number-entry step
                    // shows the API error, while the code step posts the message to messageLive.
                    onKeyboardCallback?.onCancel()
                    if (phoneNumberUI) {
                        showApiError(activity, meta)
                    } else {
                        messageLive.postValue(result.meta.msg)
                    }
                }
            }
            // Reached on every path, including right after handleErrorCode hands off a retry.
            activity.dismissLoadingDialog()
        }
    }

    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        data: AccountSdkVerifyPhoneDataBean, captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            // Mirrors the SMS request, but shows no toast, always starts the countdown on success
            // and passes no keyboard callback to the error handler.
            val result = smsBindModel.requestVoiceVerifyCode(data.phoneCC, data.phoneNum, serviceType(), captchaSigned, null, null)
            if (result.isSuccess) {
                activity.dismissPromptDialog()
                startCountdown(60L)
            } else {
                val meta = result.meta
                if (isAccountErrorCode(meta.code, meta.msg)) {
                    // The retry lambda re-enters this method with a signed captcha, so each
                    // captcha round starts its own coroutine.
                    AccountSdkUtils.handleErrorCode(activity, meta.code, meta.msg, null) { captcha, _ ->
                        requestVoiceVerifyCode(activity, data, AccountRecoveryHelper.signature(captcha))
                    }
                } else {
                    messageLive.postValue(result.meta.msg)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 解绑手机号码
     */
    fun unbindPhone(
        activity: BaseAccountSdkActivity,
        data: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // The loading dialog is dismissed before the result is checked, so it closes on both
        // success and failure.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsBindModel.unbindPhone(data, inputCode)
            activity.dismissLoadingDialog()
            if (result.isSuccess) {
                activity.showToastById(R.string.account_sdk_verify_success_the_phone_is_unbind)
                // The cached phone is cleared with country code 0 and a null number.
                UserCache.updatePhone(0, null)
                val event = AccountLiveEvent(8, Any())
                // setValue rather than postValue delivers the event at once to active observers.
                // viewModelScope runs on the main thread, which setValue requires.
                AccountSession.eventDispatcher.setValue(event)
                val result: Intent = Intent()
                val data = activity.intent
                val map: MutableMap<String, Any> = HashMap()
                map["is_unbind"] = true
                // The intent's "handle_code" extra is concatenated as is, in front of the JSON of
                // the map holding is_unbind = true. The calling web page receives this snippet
                // through the "js_script" result extra.
                val json = "javascript:WebviewJsBridge.postMessage({handler: " +
                        data.getStringExtra("handle_code") + ", data:" + JsonUtils.toJson(map) + "});"
                result.putExtra("js_script", json)
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            } else {
                messageLive.postValue(result.meta.msg)
            }
        }
    }

    private suspend fun startVerify(
        activity: BaseAccountSdkActivity, verifyData: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        activity.showLoadingDialog()
        // The loading dialog shown here stays up when binding proceeds; bindPhone dismisses it.
        val result = smsBindModel.checkPhoneIsRegistered(verifyData.phoneCC, verifyData.phoneNum)
        if (result.isSuccess) {
            val info = result.response
            // Only an explicit is_registered of 0 binds directly. A null response body or any
            // other value leads to the conflict dialog.
            if (info != null && info.is_registered == 0) {
                bindPhone(activity, verifyData, inputCode)
            } else {
                activity.dismissLoadingDialog()
                val currentUser = smsBindModel.loginData
                val history: AccountSdkIsRegisteredBean.UserData? = result.response!!.current_user
                // Blank name and avatar of the account already holding the number are filled from
                // the cached login data, so the dialog has something to show for that account.
                if (currentUser != null && history != null) {
                    val screenName = history.screen_name
                    if (screenName.isNullOrEmpty()) {
                        history.screen_name = currentUser.user.screenName
                    }
                    val avatar = history.avatar
                    if (avatar.isNullOrEmpty()) {
                        history.avatar = currentUser.user.avatar
                    }
                }
                val from = sceneType
                val current: AccountSdkIsRegisteredBean.UserData = result.response.user
                // The "continue" choice, which uses the number only as a verification phone, is
                // offered only when the session allows auto refresh and the mode is
                // IGNORE_AND_BIND.
                val bindPhoneEnabled = AccountSession.session.autoRefreshEnabled &&
                        bindUIMode == BindUIMode.IGNORE_AND_BIND
                val dialogBuilder = UserChoiceDialog.Builder(activity)
                if (bindPhoneEnabled) {
                    dialogBuilder.title = activity.getString(
                        R.string.the_phone_number_of_the_following_account,
                        verifyData.phoneNum
                    )
                    dialogBuilder.confirmText = activity.getString(R.string.continue_str)
                    dialogBuilder.otherText =
                        activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel)
                    dialogBuilder.subtitle =
                        activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number)
                    dialogBuilder.confirmCallback = SmsBindConfirmListener(
                        from, this, activity,
                        verifyData, inputCode
                    )
                    // In this branch the secondary button resets the phone input through
                    // ResetPhoneAltDismissListener.
                    dialogBuilder.otherCallback = ResetPhoneAltDismissListener(from, this)
                    dialogBuilder.showHistory = true
                    AccountStatistics.reportPageEvent(from, "12", "1", "C12A1L4")
                } else {
                    dialogBuilder.title = activity.getString(
                        R.string.account_sdk_the_phone_is_bind, verifyData.phoneNum
                    )
                    dialogBuilder.confirmText =
                        activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel)
                    dialogBuilder.subtitle =
                        activity.getString(R.string.unable_to_bind_it_to_the_current_account)
                    // Here the confirm button only dismisses and resets; binding cannot go ahead.
                    dialogBuilder.confirmCallback = ResetPhoneDismissListener(from, this)
                    AccountStatistics.reportPageEvent(from, "12", "1", "C12A1L3")
                    // The option to unbind the number from the other account appears only when the
                    // launching intent did not turn it off.
                    if (showUnbindOldPhone) {
                        dialogBuilder.otherText = activity.getString(R.string.account_sdk_unbind_history_account)
                        dialogBuilder.otherCallback =
                            LoginRedirectListener2(from, this, verifyData, activity)
                    }
                }
                // Both branches share these settings. cancelable is false, so the dialog closes
                // only through one of its buttons, and the cancel button's listener is told which
                // variant was shown.
                dialogBuilder.currentUser = current
                dialogBuilder.historyUser = history
                dialogBuilder.continueText = activity.getString(R.string.accountsdk_cancel)
                dialogBuilder.cancelable = false
                dialogBuilder.continueCallback = PhoneBindDismissListener(bindPhoneEnabled, from, this)
                dialogBuilder.create().show()
            }
        } else {
            // Code 25004 shows a single-button dialog with the server message, or an empty one
            // when the message is null. Code 20162 also stops the countdown before the message is
            // posted.
            if (25004 == result.meta.code) {
                activity.dismissLoadingDialog()
                showSureDialog(activity, result.meta.msg ?: "")
            } else {
                if (result.meta.code == 20162) {
                    stopCountdown()
                }
                activity.dismissLoadingDialog()
                messageLive.postValue(result.meta.msg)
            }
        }
    }

    private suspend fun bindPhone(
        activity: BaseAccountSdkActivity, verifyData: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // Called from startVerify with the loading dialog still showing, which is why it is
        // dismissed right after the call.
        val result = smsBindModel.bindPhone(verifyData.phoneCC, verifyData.phoneNum, inputCode, null, null, null, null, null)
        activity.dismissLoadingDialog()
        if (result.isSuccess) {
            val bean = result.response!!
            val from = fromType()
            // The statistic depends on registerProcess and on fromType. For example, a
            // registration with from 2 reports C12A3L1, while a non-registration bind with from 0
            // reports C4A3L1.
            if (smsBindModel.registerProcess) {
                if (from != 2) {
                    AccountStatistics.reportPageEvent(sceneType, "4", "3", "C4A3L2")
                } else {
                    AccountStatistics.reportPageEvent(sceneType, "12", "3", "C12A3L1")
                }
            } else {
                if (from == 0) {
                    AccountStatistics.reportPageEvent(sceneType, "4", "3", "C4A3L1")
                } else if (from != 2) {
                    AccountStatistics.reportPageEvent(sceneType, "3", "3", "C3A3L1")
                } else {
                    AccountStatistics.reportPageEvent(sceneType, "12", "3", "C12A3L1")
                }
            }
            val currentUid = AccountSession.getUid()
            if (smsBindModel.registerToken.isEmpty()) {
                // the logged-in account itself got the phone: update the cache and hand the result to the web page
                if (AccountSession.isLoggedIn() && currentUid == bean.uid.toString()) {
                    // phoneCC is parsed as a decimal integer for the cache, while the raw string
                    // is what goes into the script.
                    val phoneCC = verifyData.phoneCC.toInt()
                    UserCache.updatePhone(phoneCC, verifyData.phoneNum)
                    val flagHolder = ActivityFlagHolder(activity, 0, true)
                    val event = AccountLiveEvent(2, flagHolder)
                    AccountSession.eventDispatcher.postValue(event)
                    EventBus.getDefault().post(flagHolder)
                    val result: Intent = Intent()
                    val script: String
                    // CHANGE_PHONE builds its snippet inline with phone, phone_cc and is_changed,
                    // keyed by the raw "handle_code" extra. All other modes delegate to
                    // AccountSdkJsFunBindPhone.buildPhoneScript.
                    if (bindUIMode == BindUIMode.CHANGE_PHONE) {
                        val data = activity.intent
                        val cc: String = verifyData.phoneCC
                        val num: String = verifyData.phoneNum

                        val map: MutableMap<String, Any> = HashMap()
                        map["phone"] = num
                        map["phone_cc"] = cc
                        map["is_changed"] = true

                        script = "javascript:WebviewJsBridge.postMessage({handler: " +
                                data.getStringExtra("handle_code") + ", data:" + JsonUtils.toJson(map) + "});"
                    } else {
                        script = AccountSdkJsFunBindPhone.buildPhoneScript(
                            activity.intent,
                            verifyData.phoneCC,
                            verifyData.phoneNum
                        )
                    }
                    result.putExtra("js_script", script)
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                } else {
                    // When no session user matches, binding becomes a login. A webview_token
                    // missing from the response is borrowed from the cached login data before
                    // LoginSuccessAction runs.
                    if (TextUtils.isEmpty(bean.webview_token)
                        && !TextUtils.isEmpty(smsBindModel.loginData?.webview_token)
                    ) {
                        bean.webview_token = smsBindModel.loginData?.webview_token
                    }
                    LoginSuccessAction.loginSuccess(activity, bindData.platform, bean)
                }
            } else {
                // A non-empty registerToken means registration is in progress, so the bound
                // account is logged in directly.
                LoginSuccessAction.loginSuccess(activity, bindData.platform, bean)
            }
        } else {
            messageLive.postValue(result.meta.msg)
        }
    }

    /**
     * 校验当前绑定的手机号, 成功后返回上一页设置新手机号
     */
    private suspend fun verifyBindPhone(
        activity: BaseAccountSdkActivity, verifyData: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // The loading dialog is dismissed before the result is checked, so it closes on failure
        // too.
        activity.showLoadingDialog()
        val result = smsBindModel.verifySmsCode(verifyData, inputCode)
        activity.dismissLoadingDialog()
        if (result.isSuccess) {
            activity.showToastById(R.string.account_sdk_verify_success_please_setting_new_phone)
            // The launching intent itself is returned, so the caller gets back its own extras
            // alongside RESULT_OK.
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        } else {
            messageLive.postValue(result.meta.msg)
        }
    }

    private fun showSureDialog(activity: BaseAccountSdkActivity, message: String) {
        // The dialog has a single confirm button, cannot be dismissed by touching outside, and
        // hands its click to SmsBindSimpleCallback with this view model.
        val dialogBuilder: AccountLoginDialog.DialogBuilder = AccountLoginDialog.DialogBuilder(activity)
        dialogBuilder.message = message
        dialogBuilder.confirmText = activity.getString(R.string.accountsdk_sure)
        dialogBuilder.showCancelButton = false
        dialogBuilder.canceledOnTouchOutside = false
        dialogBuilder.listener = SmsBindSimpleCallback(this)
        dialogBuilder.create().show()
    }

    fun requestAssocPhone(
        activity: BaseAccountSdkActivity, dialog: FixedWidthDialog?,
        verifyData: AccountSdkVerifyPhoneDataBean, verifyCode: String, allowUpdate: Boolean
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            // Associates the phone with the current account using the code the user entered.
            val result = smsBindModel.requestAssocPhone(verifyData.phoneCC, verifyData.phoneNum, verifyCode)
            if (result.isSuccess) {
                dialog?.dismiss()
                // During registration the association response itself is used as the login data.
                if (smsBindModel.registerToken.isNotEmpty()) {
                    LoginSuccessAction.loginSuccess(activity, bindData.platform, result.response)
                } else {
                    // If loginData is null, the safe call yields null, whose toString() is "null".
                    // That does not match a real uid, so the other branch is taken.
                    val preSessionUid = AccountSession.getUid()
                    val sessionVerify = AccountSession.isLoggedIn() && preSessionUid ==
                            smsBindModel.loginData?.uid.toString()
                    if (sessionVerify) {
                        val response = result.response!!
                        // The association is written to the cache before the result snippet is
                        // built from the response's phone, country code and uid.
                        UserCache.saveAssocPhone(activity, response)
                        val holder = ActivityFlagHolder(activity, 1, true)
                        val event = AccountLiveEvent(2, holder)
                        AccountSession.eventDispatcher.postValue(event)
                        EventBus.getDefault().post(holder)
                        val data = Intent()
                        val script = AccountSdkJsFunBindPhone.buildAssocPhoneScript(
                            activity.intent,
                            response.assocPhoneCc.toString(),
                            response.assocPhone,
                            response.assocUid.toString()
                        )
                        data.putExtra("js_script", script)
                        activity.setResult(Activity.RESULT_OK, data)
                        activity.finish()
                    } else {
                        // Outside a matching session, the association fields are copied onto the
                        // cached login data before login completes. Without cached data, no login
                        // happens.
                        val accountSdkLoginData = smsBindModel.loginData
                        if (accountSdkLoginData != null) {
                            val response = result.response!!
                            accountSdkLoginData.user.assocPhone = response.assocPhone
                            accountSdkLoginData.user.assocPhoneCc = response.assocPhoneCc
                            accountSdkLoginData.user.assocUid = response.assocUid
                            accountSdkLoginData.user.assocPhoneEncoded = response.assocPhoneEncoded
                            LoginSuccessAction.loginSuccess(
                                activity,
                                bindData.platform, accountSdkLoginData
                            )
                        }
                    }
                    // Closes the screen on both non-registration branches, including when no login
                    // took place.
                    activity.finish()
                }
            } else if (result.meta.code == 40801) {
                val dialogBuilder: AccountLoginDialog.DialogBuilder = AccountLoginDialog.DialogBuilder(activity)
                dialogBuilder.title = activity.getString(R.string.accountsdk_login_dialog_title)
                dialogBuilder.message = activity.getString(R.string.accountsdk_assoc_fail_dialog_content)
                dialogBuilder.cancelText = activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel)
                dialogBuilder.confirmText = activity.getString(R.string.accountsdk_assoc_fail_dialog_sure)
                dialogBuilder.canceledOnTouchOutside = false
                dialogBuilder.horizontal = true
                dialogBuilder.listener =
                    SmsBindCallback(dialog, this@AccountSdkSmsBindViewModel, activity, verifyData, verifyCode)
                dialogBuilder.create().show()
            } else if (result.meta.code == 20159) {
                dialog?.dismiss()
                showSureDialog(activity, result.meta.msg ?: "")
            } else {
                messageLive.postValue(result.meta.msg)
            }
            // Runs on every path, after any dialog above has been shown.
            activity.dismissLoadingDialog()
        }
    }

    class FunctionLinkSpan(activity: Activity, val functionUrl: String) :
        ColorClickableSpan.ActivityRefSpanListener<ColorClickableSpan>(activity) {
        override fun onSpanClick(widget: View, span: ColorClickableSpan) {
            // activityRef may no longer hold the activity; in that case the click does nothing.
            val hostActivity = activityRef.get() ?: return
            val extra = AccountSdkExtra(AccountSession.getClientId())
            // The relative page URL is turned into local web-view extras for the current client
            // id, and the web view opens with request code 20.
            AccountSdkUtils.buildLocalWebExtra(extra, functionUrl, null)
            AccountSdkWebViewActivity.startWithExtra(hostActivity, extra, 20)
        }
    }

    companion object {
        /**
         * Sent as the service type with code requests and picked by serviceType from bindUIMode.
         */
        const val TYPE_BIND_PHONE: String = "bind_phone"
        const val TYPE_UNBIND_PHONE: String = "unbind_phone"

        /**
         * The intent key that showLoginFragment reads into showUnbindOldPhone, defaulting to true.
         */
        const val SHOW_UNBIND_OLD_PHONE: String = "show_unbind_old_phone"
    }
}
