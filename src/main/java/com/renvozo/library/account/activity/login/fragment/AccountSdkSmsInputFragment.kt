/*
 * Collects a phone number and area code for SMS login, validates them, and asks the shared
 * LoginViewModel to start sending a code. onViewCreated binds the views, prefills them from the
 * view model and styles the button from the ad session. syncPhoneInput copies the on-screen values
 * into the static AccountRecoveryHelper fields, and later validation and requests read them from
 * there. A button press goes through validation, a network check, optional policy agreement
 * through AccountSdkRuleViewModel, and then quickLogin. Request code 17 in onActivityResult
 * updates the area code, and onResume reapplies the length filter when that code has changed.
 */
package com.renvozo.library.account.activity.login.fragment

import app.account.ui.adapter.LoginViewModel
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountSdkClearEditText
import account.sdk.util.AccountSdkUtils
import account.login.action.AccountRecoveryHelper
import account.internal.AgreementTextHelper
import account.internal.ActionCallback
import account.ui.AccountLoginDialog
import account.ui.StateChangeListener
import account.login.ui.AccountBaseFragment
import account.ui.login.dialog.SmsInputWatcher
import account.ui.login.dialog.LoginSmsCallback

class AccountSdkSmsInputFragment : AccountBaseFragment(), View.OnClickListener {
    private lateinit var etPhone: AccountSdkClearEditText
    private lateinit var btnGetSms: TextView
    private var tvAreaCode: TextView? = null
    private var confirmDialog: AccountLoginDialog? = null
    private var lastAreaCode: String? = null
    /**
     * Scoped to the parent fragment when there is one, otherwise to the activity, so fragments
     * resolving it from the same owner share one instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity()).get(LoginViewModel::class.java)
    }

    private val agreeRuleViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity()).get(AccountSdkRuleViewModel::class.java)
    }

    /**
     * The cast fails if the fragment is detached or hosted by an activity of another type.
     */
    private val baseActivity get() = activity as BaseAccountSdkActivity

    override fun onPause() {
        super.onPause()
        // Saves the keyboard state so onResume can restore it after the pause.
        viewModel.autoSend = keyboardShowing
    }

    override fun onResume() {
        keyboardShowing = viewModel.autoSend
        // Focuses the phone field only when the keyboard was not showing at pause time.
        if (!keyboardShowing) {
            etPhone.requestFocus()
        }
        super.onResume()
        // Reapply the phone length filter only when the area code has changed
        if (lastAreaCode == null || (AccountRecoveryHelper.defaultCountryCode?.let { it != lastAreaCode }
                ?: false)) {
            // A null current code never triggers a reapply unless lastAreaCode is still null. For
            // example, a last code of "86" and a current code of "1" reapplies the filter, while a
            // current null keeps the old one.
            lastAreaCode = AccountRecoveryHelper.defaultCountryCode
            AccountSdkUtils.setPhoneLengthFilter(requireActivity(), lastAreaCode, etPhone)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.accountsdk_ad_login_screen_sms_input_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! means the layout must contain these ids; the area code label is optional and
        // handled as nullable.
        btnGetSms = view.findViewById<TextView>(R.id.btn_login_get_sms)!!
        etPhone = view.findViewById<AccountSdkClearEditText>(R.id.et_login_phone)!!
        tvAreaCode = view.findViewById(R.id.tv_login_areacode)
        AgreementTextHelper.setHintText(etPhone, getString(R.string.accountsdk_login_phone), 16)

        viewModel.step = 1
        // Normalizes the prefilled code to a leading "+": "86" becomes "+86", and "+86" stays as
        // it is.
        viewModel.phoneExtra?.let {
            if (!TextUtils.isEmpty(it.phoneCc)) {
                val phoneCC = it.phoneCc!!
                if (phoneCC.startsWith("+")) {
                    tvAreaCode?.text = phoneCC
                } else {
                    tvAreaCode?.text = "+%s".format(phoneCC)
                }
            }
        }
        // Applied after phoneExtra, so its area code wins when both are set; it also prefills the
        // phone number when one is present.
        viewModel.verifyDataLive.value?.let {
            val phoneCC = it.phoneCC
            if (!phoneCC.isNullOrEmpty()) {
                if (phoneCC.startsWith("+")) {
                    tvAreaCode?.text = phoneCC
                } else {
                    tvAreaCode?.text = "+%s".format(phoneCC)
                }
            }
            it.phoneNum?.let { phone ->
                if (!phone.isNullOrEmpty()) {
                    etPhone.setText(phone)
                }
            }
        }
        // Moves the cursor to the end of any prefilled text, or to 0 when the field is empty.
        etPhone.setSelection(etPhone.text?.length ?: 0)
        tvAreaCode?.setOnClickListener(this)

        // The session can override the button label, a non-zero text color and, when
        // createBackground returns one, the background.
        viewModel.adLoginSession?.let {
            if (it.sessionToken.isNotEmpty()) {
                btnGetSms.text = it.sessionToken
            }
            if (it.loginType != 0) {
                btnGetSms.setTextColor(it.loginType)
            }
            it.createBackground()?.let { d ->
                btnGetSms.background = d
            }
        }
        btnGetSms.setOnClickListener(this)

        // Sets the initial button state before the watcher starts reacting to edits.
        updateGetSmsButton()
        etPhone.addTextChangedListener(SmsInputWatcher(this))
        // The lookup in childFragmentManager keeps a recreated view from adding a second agreement
        // fragment.
        if (viewModel.isSmsMode()
            && childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) as AccountAgreeRuleFragment? == null
        ) {
            childFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commit()
        }
        // Records the code applied here so onResume can detect a later change.
        lastAreaCode = AccountRecoveryHelper.defaultCountryCode
        AccountSdkUtils.setPhoneLengthFilter(requireActivity(), lastAreaCode, etPhone)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_areacode -> {
                viewModel.attachFragment(this)
            }
            R.id.btn_login_get_sms -> {
                // Syncs first so the checks below read the current text, not stale helper values.
                syncPhoneInput()
                var isValid = false
                val areaCode = AccountRecoveryHelper.defaultCountryCode
                val phone = AccountRecoveryHelper.lastPhone
                // Full-screen scenes delegate to checkPhone. Otherwise an empty phone shows a
                // message, an empty or non-86 code is accepted as is, and under 86 the phone must
                // be 11 characters starting with "1". A code of "86" with "12345" opens the
                // confirm dialog instead.
                if (viewModel.sceneType == SceneType.FULL_SCREEN) {
                    isValid = AccountSdkUtils.checkPhone(baseActivity, areaCode, phone)
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        baseActivity.showMessage(baseActivity.resources.getString(R.string.accountsdk_login_phone_null))
                    } else if (TextUtils.isEmpty(areaCode)
                            || (areaCode != "86" && areaCode != "+86")
                            || (phone.startsWith("1") && phone.length == 11)) {
                        isValid = true
                    } else {
                        // The dialog is built once on first need and reused on later presses.
                        if (confirmDialog == null) {
                            val builder = AccountLoginDialog.DialogBuilder(activity)
                            builder.title = baseActivity.getString(R.string.accountsdk_login_dialog_title)
                            builder.message = baseActivity.getString(R.string.accountsdk_login_phone_dialog_content)
                            builder.cancelText = baseActivity.getString(R.string.accountsdk_cancel)
                            builder.confirmText = baseActivity.getString(R.string.accountsdk_login_phone_dialog_confirm)
                            builder.horizontal = true
                            builder.listener = LoginSmsCallback(baseActivity)
                            confirmDialog = builder.create()
                        }
                        confirmDialog?.show()
                    }
                }
                // Only valid input with a network connection proceeds; in SMS mode requestSms runs
                // only from the policy check's callback.
                if (isValid && AccountRecoveryHelper.checkNetwork(baseActivity, true)) {
                    viewModel.requestSmsCode()
                    // Captured once so the deferred policy callback uses the same activity
                    // reference.
                    val activity = baseActivity
                    if (viewModel.isSmsMode()) {
                        agreeRuleViewModel.checkPolicy(activity) {
                            requestSms(activity)
                        }
                    } else requestSms(activity)
                }
            }
        }
    }

    /**
     * Enabled only when both the area code and the phone are non-empty after syncing; btnGetSms
     * must implement StateChangeListener, or the cast throws.
     */
    fun updateGetSmsButton() {
        syncPhoneInput()
        val isValid = !TextUtils.isEmpty(AccountRecoveryHelper.defaultCountryCode) && !TextUtils.isEmpty(AccountRecoveryHelper.lastPhone)
        (btnGetSms as StateChangeListener).onStateChanged(isValid)
    }

    override fun getFocusEditText() = etPhone

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.logDebug("onActivityResult : $requestCode , $resultCode")
        when (requestCode) {
            17 -> {
                // On an OK result with data, applies the returned code to the view model, the
                // label and AccountRecoveryHelper; anything thrown is logged and the remaining
                // steps are skipped.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val mobileCodeBean = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                    AccountSdkLog.logDebug("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                    mobileCodeBean?.let {
                        try {
                            val code = it.code
                            viewModel.validatePhone(code, etPhone.text.toString())
                            tvAreaCode?.text = "+$code"
                            AccountRecoveryHelper.defaultCountryCode = code
                        } catch (e: Exception) {
                            AccountSdkLog.logError(e.toString())
                        }
                    } ?: AccountSdkLog.logWarning("onActivityResult ->  mobileCodeBean is null !")
                } else {
                    // A cancelled or failed result only logs, and only when no data came back.
                    data ?: AccountSdkLog.logWarning("onActivityResult -> data is null ")
                }
            }
        }
    }

    private fun syncPhoneInput() {
        // Strips every "+" and trims, so "+852" becomes "852"; "86" is used only when the label
        // view is absent.
        AccountRecoveryHelper.defaultCountryCode = tvAreaCode?.text?.toString()?.replace("+", "")?.trim() ?: "86"
        AccountRecoveryHelper.lastPhone = etPhone.text.toString().trim()
        viewModel.validatePhone(AccountRecoveryHelper.defaultCountryCode, AccountRecoveryHelper.lastPhone)
    }

    private fun requestSms(activity: BaseAccountSdkActivity) {
        // Sends the synced code and phone; confirming shows the keyboard on the phone field and
        // cancelling hides it.
        viewModel.quickLogin(activity, AccountRecoveryHelper.defaultCountryCode, AccountRecoveryHelper.lastPhone, object : ActionCallback {
            override fun onConfirm() {
                showKeyboard(etPhone)
            }

            override fun onCancel() {
                hideKeyboard(etPhone)
            }
        })
    }
}
