/*
 * A view model for binding a phone number to an account using a carrier quick token.
 * initFromIntent loads the bind mode, bind data and unbind flag from the launching intent.
 * fetchQuickToken asks the operator's prefetcher for an AccessParams and posts it, or null, into a
 * fresh LiveData through QuickTokenCallback. The caller then uses checkAndBind, which binds
 * directly when the number is free and otherwise opens a user-choice dialog, or assocPhone, which
 * links the number. Each outcome either returns a js_script result and finishes the activity,
 * hands the response to LoginSuccessAction, or shows an error dialog.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import account.net.interceptor.AccountStatistics
import account.login.model.ActivityFlagHolder
import account.login.model.ActivityFlagRef
import account.login.model.ActivityRefHolder
import account.quicklogin.AccessParams
import account.quicklogin.PrefetchCallback
import account.quicklogin.PrefetcherRegistry
import account.session.AccountSession
import app.account.event.AccountLiveEvent
import account.flow.listener.screen.LoginFlowNavigator
import account.flow.listener.screen.SmsBindDialogFragment
import app.account.ui.adapter.DismissSceneListener
import app.account.ui.adapter.LoginRedirectListener
import app.account.ui.adapter.QuickBindCallback
import app.account.ui.adapter.QuickBindDialogListener
import app.account.ui.adapter.QuickBindLoginListener
import app.account.ui.adapter.QuickBindSimpleCallback
import app.account.ui.adapter.QuickBindTokenListener
import account.internal.AccountUserUtils
import account.login.action.LoginSuccessAction
import account.ui.AccountLoginDialog
import account.ui.FixedWidthDialog
import account.ui.UserChoiceDialog

/**
 * Binding state lives in plain var fields, so it must be set by initFromIntent before the first
 * read of smsBindModel.
 */
class AccountQuickBindViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Starts as CANCEL_AND_BIND until an intent extra replaces it. Only IGNORE_AND_BIND turns on
     * the quick-login variant of the occupied-number dialog in checkAndBind.
     */
    var bindUiMode = BindUIMode.CANCEL_AND_BIND
    var bindData = AccountSdkBindDataBean()
    /**
     * Controls whether the occupied-number dialog offers the unbind-history option. It is also
     * forwarded to the bind activity.
     */
    var showUnbindOldPhone = true
    /**
     * The lazy block captures the bindData instance that exists at first access. If bindData is
     * replaced afterwards, for example by initFromIntent, the model keeps the old bean.
     */
    val smsBindModel by lazy { AccountBindModel(application, bindData) }

    override fun getScreenName2(): ScreenName = ScreenName.QUICK_BIND

    /**
     * Absent or null extras leave the current field values untouched. The one exception is
     * show_unbind_old_phone, which is always rewritten and falls back to true.
     */
    fun initFromIntent(activity: FragmentActivity) {
        val bindUIMode = activity.intent.getSerializableExtra("UiMode") as BindUIMode?
        if (bindUIMode != null) {
            this.bindUiMode = bindUIMode
        }

        val bindData = activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?
        if (bindData != null) {
            this.bindData = bindData
        }
        this.showUnbindOldPhone = activity.intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    /**
     * Only the first button does anything: it opens the bind page with accountHistory left at
     * true. The other two buttons do nothing, and a touch outside cannot dismiss the dialog.
     */
    fun showQuickBindFailDialog(activity: BaseAccountSdkActivity) {
        val builder = AccountLoginDialog.DialogBuilder(activity)
        builder.canceledOnTouchOutside = false
        builder.title = activity.getString(R.string.accountsdk_login_dialog_title_zh)
        builder.message = activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content)
        builder.cancelText = activity.getString(R.string.accountsdk_cancel_only_zh)
        builder.confirmText = activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh)
        builder.horizontal = true
        builder.listener = object : AccountLoginDialog.DialogButtonListener {
            override fun onFirstButtonClick() {
                openBindPage(activity)
            }

            override fun onSecondButtonClick() {
            }

            override fun onThirdButtonClick() {
            }
        }
        builder.create().show()
    }

    /**
     * When the bind model already holds login data, login is completed with that data. Otherwise
     * an ActivityFlagRef is published both on the session's live dispatcher with event code 4 and
     * on EventBus, and the activity is finished.
     */
    fun finishWithCachedLogin(activity: BaseAccountSdkActivity) {
        val loginData = smsBindModel.loginData
        if (loginData != null) {
            LoginSuccessAction.loginSuccess(activity, bindData.platform, smsBindModel.loginData)
        } else {
            val ref = ActivityFlagRef(activity, true)
            AccountSession.eventDispatcher.value = AccountLiveEvent(4, ref)
            EventBus.getDefault().post(ref)
            activity.finish()
        }
    }

    /**
     * Publishes the same holder on the live dispatcher with event code 3 and on EventBus, then
     * finishes the activity.
     */
    fun finishWithCancel(activity: Activity) {
        val ref = ActivityRefHolder(activity)
        AccountSession.eventDispatcher.value = AccountLiveEvent(3, ref)
        EventBus.getDefault().post(ref)
        activity.finish()
    }

    /**
     * Returns a new LiveData on every call, so each caller observes only its own fetch. The
     * loading dialog shown here is dismissed by QuickTokenCallback only on failure; on success it
     * is left showing.
     */
    fun fetchQuickToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<AccessParams?> {
        val resultLiveData = MutableLiveData<AccessParams?>()
        activity.showLoadingDialog()
        val callback = QuickTokenCallback(resultLiveData, activity)
        val prefetcher = PrefetcherRegistry.getPrefetcher(mobileOperator)
        prefetcher.startPrefetch(getApplication(), callback, screenType, ScreenName.QUICK_BIND)
        return resultLiveData
    }


    /**
     * Activities that implement LoginFlowNavigator handle the SMS bind screen as a fragment: it is
     * pushed when accountHistory is true and removed when it is false. Any other activity starts
     * AccountSdkBindActivity with request code 1 and a handle_code that defaults to "0".
     */
    fun openBindPage(activity: BaseAccountSdkActivity, accountHistory: Boolean = true) {
        if (activity is LoginFlowNavigator) {
            if (accountHistory) {
                activity.pushFragment(SmsBindDialogFragment())
            } else {
                activity.removeFragment(SmsBindDialogFragment())
            }
        } else {
            val handleCode = activity.intent.getStringExtra("handle_code") ?: "0"
            activity.startActivityForResult(AccountSdkBindActivity.createBindIntent(activity, bindUiMode, bindData, handleCode, accountHistory, showUnbindOldPhone), 1)
        }
    }

    /**
     * Runs in viewModelScope, so the request is cancelled if the view model is cleared. The
     * loading dialog is dismissed after every result branch has run.
     */
    fun assocPhone(activity: BaseAccountSdkActivity, dialog: FixedWidthDialog? = null, mobileOperator: MobileOperator, quickToken: AccessParams, allowUpdated: Boolean) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsBindModel.requestAssocPhone(mobileOperator, quickToken, allowUpdated)
            if (result.isSuccess) {
                dialog?.dismiss()
                // The non-null assertion depends on a successful result always carrying a
                // response.
                val responseBean = result.response!!
                val currentUid = AccountSession.getUid()
                // With an empty registerToken, the bound uid is checked against the session. With
                // a non-empty one, the flow goes straight to login success.
                if (smsBindModel.registerToken.isEmpty()) {
                    // Here the phone was linked to the account already signed in. The uid is
                    // turned into a string so it can be compared with the session uid; for
                    // example, 123 becomes "123". The flag holder carries 1 here, where bindPhone
                    // uses 0.
                    if (AccountSession.isLoggedIn() && currentUid == responseBean.uid.toString()) {
                        AccountUserUtils.saveAssocPhone(activity, responseBean)
                        val ref = ActivityFlagHolder(activity, 1, true)
                        AccountSession.eventDispatcher.value = AccountLiveEvent(2, ref)
                        EventBus.getDefault().post(ref)

                        val intent = Intent()
                        intent.putExtra("js_script", AccountSdkJsFunBindPhone.buildAssocPhoneScript(activity.intent,
                                responseBean.assocPhoneCc.toString(), responseBean.assocPhone, responseBean.assocUid.toString()))
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } else {
                        // Reuses the webview token from the cached login data only when the
                        // response has none and the cached one is non-empty.
                        if (responseBean.webview_token.isNullOrEmpty() && !smsBindModel.loginData?.webview_token.isNullOrEmpty()) {
                            responseBean.webview_token = smsBindModel.loginData?.webview_token
                        }
                        LoginSuccessAction.loginSuccess(activity, bindData.platform, responseBean)
                    }
                } else {
                    LoginSuccessAction.loginSuccess(activity, bindData.platform, responseBean)
                }
            } else if (result.meta.code == 40801) {
                val builder = AccountLoginDialog.DialogBuilder(activity)
                builder.title = activity.getString(R.string.accountsdk_login_dialog_title_zh)
                builder.message = activity.getString(R.string.accountsdk_assoc_fail_dialog_content_zh)
                builder.confirmText = activity.getString(R.string.accountsdk_assoc_fail_dialog_sure_zh)
                builder.cancelText = activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                builder.canceledOnTouchOutside = false
                builder.horizontal = true
                builder.listener = QuickBindCallback(dialog, this@AccountQuickBindViewModel, activity, mobileOperator, quickToken)
                builder.create().show()
            } else if (result.meta.code == 20159) {
                dialog?.dismiss()
                showErrorDialog(activity, result.meta.msg ?: "")
            } else {
                showApiError(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * The loading dialog from fetchQuickToken stays up while the registration check runs. It is
     * dismissed in the occupied and failure branches; on the free-number path bindPhone does not
     * dismiss it.
     */
    fun checkAndBind(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, quickToken: AccessParams, securityPhone: String) {
        viewModelScope.launch {
            val apiResult = smsBindModel.checkPhoneIsRegistered(mobileOperator, quickToken)
            if (apiResult.isSuccess) {
                val responseBean = apiResult.response!!
                // Only 0 counts as free. Any other value is handled as already occupied.
                if (responseBean.is_registered == 0) {
                    //未被占用，直接绑定
                    bindPhone(activity, mobileOperator, quickToken)
                } else {
                    //已经被占用
                    activity.dismissLoadingDialog()
                    var currentUser = responseBean.current_user
                    val loginData = smsBindModel.loginData
                    // Fills in a missing screen name or avatar for the current user from the
                    // cached login data. Nothing is filled if either the login data or the current
                    // user is null.
                    if (loginData != null && currentUser != null) {
                        if (currentUser.screen_name.isNullOrEmpty()) {
                            currentUser.screen_name = loginData.user.screenName
                        }
                        if (currentUser.avatar.isNullOrEmpty()) {
                            currentUser.avatar = loginData.user.avatar
                        }
                    }
                    val sceneType = sceneType
                    val historyUser: AccountSdkIsRegisteredBean.UserData = responseBean.user
                    val builder = UserChoiceDialog.Builder(activity)
                    // Both session auto-refresh and IGNORE_AND_BIND mode are required. Otherwise
                    // the dialog only reports that the number is taken.
                    val showQuickLogin = AccountSession.session.autoRefreshEnabled && bindUiMode == BindUIMode.IGNORE_AND_BIND
                    if (showQuickLogin) {
                        builder.title = activity.getString(R.string.the_phone_number_of_the_following_account_zh, securityPhone)
                        builder.subtitle = activity.getString(R.string.it_can_only_be_used_as_the_verification_phone_number_zh)
                        builder.confirmText = activity.getString(R.string.continue_str_zh)
                        builder.otherText = activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                        // Continuing sends the same operator and token on through
                        // QuickBindTokenListener.
                        builder.confirmCallback = QuickBindTokenListener(sceneType, this@AccountQuickBindViewModel, activity, mobileOperator, quickToken)
                        builder.otherCallback = QuickBindLoginListener(sceneType, this@AccountQuickBindViewModel, activity)
                        builder.showHistory = true
                        AccountStatistics.reportPageEvent(sceneType, "13", "1", "C13A1L3")
                    } else {
                        AccountStatistics.reportPageEvent(sceneType, "13", "1", "C13A1L2")
                        builder.title = activity.getString(R.string.account_sdk_the_phone_is_bind_zh, securityPhone)
                        builder.subtitle = activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh)
                        builder.confirmText = activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                        builder.confirmCallback = QuickBindDialogListener(sceneType, this@AccountQuickBindViewModel, activity)
                        // The option to unbind the history account is added only when the intent
                        // allowed it.
                        if (showUnbindOldPhone) {
                            builder.otherText = activity.getString(R.string.account_sdk_unbind_history_account_zh)
                            builder.otherCallback = LoginRedirectListener(sceneType, this@AccountQuickBindViewModel, activity)
                        }
                    }
                    builder.historyUser = historyUser
                    builder.currentUser = currentUser

                    builder.continueText = activity.getString(R.string.accountsdk_cancel_zh)

                    builder.cancelable = false
                    builder.cancelable = false
                    // The continue button's listener is told which dialog variant was shown.
                    builder.continueCallback = DismissSceneListener(showQuickLogin, sceneType)
                    builder.create().show()
                }
            } else {
                // For code 25004 the server message is shown. Any other failure gets the dialog
                // that offers the SMS bind page.
                if (apiResult.meta.code == 25004){
                    showErrorDialog(activity, apiResult.meta.msg ?: "")
                }else{
                    showQuickBindFailDialog(activity)
                }
                activity.dismissLoadingDialog()
            }
        }
    }

    /**
     * Shows one confirm button and hides the cancel button. Touching outside does not close it.
     */
    private fun showErrorDialog(activity: BaseAccountSdkActivity, msg: String) {
        val builder = AccountLoginDialog.DialogBuilder(activity)
        builder.message = msg
        builder.confirmText = activity.getString(R.string.accountsdk_sure_zh)
        builder.showCancelButton = false
        builder.canceledOnTouchOutside = false
        builder.listener = QuickBindSimpleCallback(this, activity)
        builder.create().show()
    }

    /**
     * A suspend function that runs inside checkAndBind's coroutine. Its success handling matches
     * assocPhone, except that it updates the stored phone, marks the flag holder with 0 and builds
     * the phone script. It does not dismiss the loading dialog itself.
     */
    private suspend fun bindPhone(activity: BaseAccountSdkActivity, operator: MobileOperator, accessParams: AccessParams) {
        val result = smsBindModel.bindPhone(operator, accessParams)
        if (result.isSuccess) {
            // Reported only on success, with the operator name as the value.
            AccountStatistics.reportEventWithValue(sceneType, "13", "3", "C13A3L1", operator.operatorName)
            val responseBean = result.response!!
            val currentUid = AccountSession.getUid()
            if (smsBindModel.registerToken.isEmpty()) {
                if (AccountSession.isLoggedIn() && currentUid == responseBean.uid.toString()) {
                    AccountUserUtils.updatePhone(responseBean.user.phoneCc, responseBean.user.phone)
                    val ref = ActivityFlagHolder(activity, 0, true)
                    AccountSession.eventDispatcher.value = AccountLiveEvent(2, ref)
                    EventBus.getDefault().post(ref)
                    val intent = Intent()
                    intent.putExtra("js_script", AccountSdkJsFunBindPhone.buildPhoneScript(activity.intent, responseBean.user.phoneCc.toString(),
                            responseBean.user.phone))
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else {
                    if (responseBean.webview_token.isNullOrEmpty() && !smsBindModel.loginData?.webview_token.isNullOrEmpty()) {
                        responseBean.webview_token = smsBindModel.loginData?.webview_token
                    }
                    LoginSuccessAction.loginSuccess(activity, bindData.platform, responseBean)
                }
            } else {
                LoginSuccessAction.loginSuccess(activity, bindData.platform, responseBean)
            }
        } else {
            showApiError(activity, result.meta)
        }
    }

    /**
     * Connects the prefetcher's callbacks to the LiveData returned by fetchQuickToken. A null
     * value means the token could not be obtained.
     */
    class QuickTokenCallback(private val liveData: MutableLiveData<AccessParams?>, private val activity: BaseAccountSdkActivity) : PrefetchCallback<AccessParams> {
        override fun onSuccess(operator: MobileOperator, accessParams: AccessParams) {
            liveData.value = accessParams
        }

        /**
         * The loading dialog is dismissed before null is posted, so observers see the dialog
         * already closed.
         */
        override fun onFailure(operator: MobileOperator) {
            activity.dismissLoadingDialog()
            liveData.value = null
        }

    }

}
