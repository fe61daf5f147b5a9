/*
 * Drives the second step of SMS login: entering the received verification code, with a resend
 * countdown, a voice-code option and a back-key confirmation. onViewCreated binds the phone
 * details from the shared LoginViewModel, starts the countdown, and registers observers for the
 * countdown, the enabled state and messages on the view lifecycle. Once the code view reports a
 * complete code, it submits it through loginWithPhone. onKeyDown intercepts back presses while
 * resending is allowed and shows a quit dialog, whose callback and dismiss listener share one
 * access-page holder.
 */
package com.renvozo.library.account.activity.login.fragment

import app.account.ui.adapter.LoginViewModel
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import account.login.ui.BaseBindingFragment
import com.renvozo.library.account.common.enums.SceneType
import account.databinding.AccountVerifyCodeBinding
import account.flow.listener.screen.KeyDownHandler
import account.ui.login.dialog.ClearCodeObserver
import account.ui.login.dialog.SmsBackKeyCallback
import account.ui.login.dialog.SmsCodeObserver
import account.ui.login.dialog.SmsCountdownObserver
import account.ui.login.dialog.SmsKeyboardListener
import account.ui.login.dialog.SmsPageDismissListener
import account.login.action.AccountRecoveryHelper
import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics
import account.ui.AccountLoginDialog
import com.renvozo.library.account.widget.AccountVerifyCodeView
import kotlin.jvm.internal.Ref

class NewAccountSdkSmsVerifyFragment : BaseBindingFragment<AccountVerifyCodeBinding>(),
    View.OnClickListener, KeyDownHandler {
    companion object {
        const val ZERO_PLACEHOLDER = 0
    }

    // Shared with the parent fragment, or with the host activity when there is none.
    val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity())[LoginViewModel::class.java]
    }

    /**
     * While true, onKeyDown shows no further quit dialog; it is reset to false each time the view
     * is created.
     */
    var isDialogShowing = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Step 2: verification code input
        mViewModel.step = 2
        isDialogShowing = false

        binding.sceneType = mViewModel.sceneType
        val bindPhone = mViewModel.verifyDataLive.value
        // binding.phone gets the country code and binding.code the encoded number, both read from
        // the same verifyDataLive value.
        binding.phone = bindPhone?.phoneCC
        val bindPhoneEnc = mViewModel.verifyDataLive.value
        binding.code = bindPhoneEnc?.phoneEncode
        // Enabled only when the shared view model is an AccountSdkSmsLoginViewModel.
        binding.setEnabled(mViewModel is AccountSdkSmsLoginViewModel)
        mViewModel.adLoginSession?.let {
            // A style of 0 counts as unset, so the layout's color is kept.
            if (it.style != 0) {
                binding.loginVoiceCodeText.setTextColor(it.style)
            }
        }
        binding.loginVoiceCodeText.setOnClickListener(this)
        binding.errorHintText.setOnClickListener(this)
        // The start color is applied only on the ad half-screen scene, and only when it is
        // non-zero.
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            val startColor = mViewModel.adLoginSession?.startColor ?: 0
            if (startColor != 0) {
                binding.errorHintText.setTextColor(startColor)
            }
        }
        // All three observers use viewLifecycleOwner, so they detach when the view is destroyed
        // and are not stacked when it is recreated.
        mViewModel.countdownLive.observe(
            viewLifecycleOwner,
            SmsCountdownObserver(this)
        )
        mViewModel.enabledLive.observe(
            viewLifecycleOwner,
            ClearCodeObserver(this)
        )
        // Restarts from 60 every time the view is created.
        mViewModel.startCountdown(60L)
        binding.verifyCodeView.setOnVerifyCodeCompleteLister(object :
            AccountVerifyCodeView.OnVerifyCodeCompleteListener {
            override fun onVerifyCodeComplete(verifyCode: String) {
                // A detached fragment drops the completed code without submitting it.
                val activity = activity as BaseAccountSdkActivity? ?: return
                if (AccountRecoveryHelper.checkNetwork(activity, true)) {
                    mViewModel.loginWithPhone(
                        activity,
                        verifyCode,
                        false,
                        SmsKeyboardListener(this@NewAccountSdkSmsVerifyFragment)
                    )
                }
            }

        })
        mViewModel.messageLive.observe(
            viewLifecycleOwner,
            SmsCodeObserver(this)
        )
    }

    /**
     * Intercepts back only while canResend is true and no quit dialog is showing; it logs an
     * access page for the SMS verify screen and asks the user to confirm leaving.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode && mViewModel.canResend && !isDialogShowing) {
            val activity = requireActivity()
            val screenName = mViewModel.getScreenName2()
            // Holder shared by the dialog callback and the dismiss listener; it stays null unless
            // the screen is SMS_VERIFY.
            val accessPageRef = Ref.ObjectRef<AccountAccessPage?>()
            if (screenName == ScreenName.SMS_VERIFY) {
                val page = AccountAccessPage(mViewModel.sceneType, screenName)
                page.currentAlert = ScreenName.QUIT_SMS_ALERT
                accessPageRef.element = page
                AccountStatistics.logAccessPage(page)
            }
            val dialog = AccountLoginDialog.DialogBuilder(activity).apply {
                canceledOnTouchOutside = false
                title =
                    activity.resources.getString(R.string.accountsdk_login_dialog_title)
                message =
                    activity.resources.getString(R.string.accountsdk_login_verify_dialog_content)
                cancelText =
                    activity.resources.getString(R.string.accountsdk_back)
                confirmText =
                    activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel)
                horizontal = true
                listener =
                    SmsBackKeyCallback(
                        accessPageRef,
                        this@NewAccountSdkSmsVerifyFragment,
                        event,
                        activity
                    )
            }.create()
            dialog.setOnDismissListener(
                SmsPageDismissListener(accessPageRef)
            )
            dialog.show()
            // Consumes the back press; the dialog callback decides what happens next.
            return true
        }
        // Returning false lets the host handle back normally.
        return false
    }

    /**
     * Only the first resume forces keyboardShowing to true; later resumes keep whatever value the
     * base class holds.
     */
    var isFirstResume = true
    override fun onResume() {
        if (isFirstResume) {
            keyboardShowing = true
            isFirstResume = false
        }
        super.onResume()
    }


    override fun getFocusEditText(): EditText {
        return binding.verifyCodeView.editText
    }


    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_verify_fragment
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_remain_time) {
            // The unchecked cast throws if the fragment is detached when this is clicked.
            mViewModel.prepareUi(activity as BaseAccountSdkActivity)
        } else if (id == R.id.tv_login_voice_code) {
            // Voice code: stops the countdown and clears any partly typed code before handing off
            // to the view model.
            mViewModel.stopCountdown()
            binding.verifyCodeView.editText.setText("")
            val activity = activity
            activity?.let {
                mViewModel.releaseUi(it as BaseAccountSdkActivity)
            }
        }
    }

}
