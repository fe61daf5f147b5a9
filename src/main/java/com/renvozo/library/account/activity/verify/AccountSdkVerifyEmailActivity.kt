/*
 * Screen where the user types the code sent by email to finish creating an account. onCreate reads
 * the email, password and token from the intent and finishes if any is missing. It then wires the
 * code view, the resend label and the "no email" label, and observes the view model's
 * resendCountdown and errorMessage. A full-length code calls createAccount with the stored token,
 * and the resend label calls requestEmailVerifyCode. The resend label's text and clickability are
 * driven by CountDownHandler, which reposts itself once a second; onDestroy drops its pending
 * messages.
 */
package com.renvozo.library.account.activity.verify

import ui.verify.EmailVerifyCallback
import ui.verify.EmailTextObserver
import ui.verify.CountdownTickObserver
import ui.verify.EmailVerifyBackListener
import account.sdk.util.AccountSdkUtils

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import account.analytics.access.AccountAccessPage
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import account.net.interceptor.AccountStatistics
import account.internal.ActionCallback
import account.login.action.AccountRecoveryHelper
import com.renvozo.library.account.widget.AccountHighLightTextView
import account.ui.AccountLoginDialog
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountVerifyCodeView

class AccountSdkVerifyEmailActivity :
    AccountSdkLoginBaseActivity<AccountEmailRegisterViewModel>(),
    View.OnClickListener,
    AccountVerifyCodeView.OnVerifyCodeCompleteListener {

    companion object {
        /**
         * Message code used for every countdown tick; onDestroy removes messages by this value, so
         * a tick posted under another code would outlive the activity.
         */
        private const val WHAT_TICKING = 0
    }

    override fun getRequestType() = 1

    override fun getActivityMode() = 8

    override fun getLoginViewModelClass() = AccountEmailRegisterViewModel::class.java

    /**
     * These three are set in onCreate only after all extras are checked non-empty; when onCreate
     * finishes early they stay uninitialized and must not be read.
     */
    private lateinit var mEmail: String
    private lateinit var mPwd: String
    private lateinit var mRegisterToken: String

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued ticks so the handler stops rescheduling itself and stops writing to this
        // activity's label after destruction.
        countdownHandler.removeMessages(WHAT_TICKING)
    }

    /**
     * Lazy so findViewById runs only on first use; touching it before setContentView would throw
     * through the !!. It is not private, so code outside the class can post to it.
     */
    val countdownHandler: Handler by lazy {
        CountDownHandler(findViewById<TextView>(R.id.tv_login_email_verify_time)!!)
    }

    private lateinit var accountSdkVerifyCode: AccountVerifyCodeView

    override fun onVerifyCodeComplete(verifyCode: String) {
        // Codes shorter than CODE_LENGTH are ignored, so nothing is sent until the code is
        // complete.
        if (verifyCode.length == AccountVerifyCodeView.CODE_LENGTH) {
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S3")
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_VERIFY, "auto_login", null, null, null, null, 60)
            // With no network the code stays in the view and no account request is made.
            if (AccountRecoveryHelper.checkNetwork(this, true)) {
                loginViewModel.createAccount(this, mRegisterToken, verifyCode)
            }
        }
    }

    /**
     * Only logs the event and does not call super, so the system back action does not close the
     * activity here; the top bar uses EmailVerifyBackListener instead.
     */
    override fun onBackPressed() {
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_VERIFY, "key_back", null, null, null, null, 60)
        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S4")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "1", "C8A1L2")

        setContentView(R.layout.accountsdk_login_verify_email_activity)

        val emailInput = intent.getStringExtra("email")
        val passwordInput = intent.getStringExtra("pwd")
        val token = intent.getStringExtra("token")

        // An absent or empty extra finishes the screen and returns before the lateinit fields or
        // views are touched.
        if (emailInput.isNullOrEmpty() || passwordInput.isNullOrEmpty() || token.isNullOrEmpty()) {
            finish()
            return
        }

        mEmail = emailInput
        mPwd = passwordInput
        mRegisterToken = token

        accountSdkVerifyCode = findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view)!!

        val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)!!
        // Unlike the other views this one is not forced non-null and is passed to
        // EmailTextObserver as a possibly null view.
        val tvErrorHint = findViewById<TextView>(R.id.tv_error_hint)
        val tvEmailError = findViewById<AccountHighLightTextView>(R.id.tv_email_error)!!
        val tvLoginEmailVerifyTime = findViewById<TextView>(R.id.tv_login_email_verify_time)!!
        val topBar: AccountSdkNewTopBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)!!

        // 提示邮件已发送
        tvSubTitle.text = getString(
            R.string.accountsdk_verification_email_sent_to_email,
            mEmail
        )
        topBar.setOnBackClickListener(EmailVerifyBackListener(this))
        tvLoginEmailVerifyTime.setOnClickListener(this)
        tvEmailError.setOnClickListener(this)

        accountSdkVerifyCode.setOnVerifyCodeCompleteLister(this)
        // Both observers are bound to this activity's lifecycle, so they stop receiving values
        // once it is destroyed.
        loginViewModel.resendCountdown.observe(
            this,
            CountdownTickObserver(this)
        )
        loginViewModel.errorMessage.observe(
            this,
            EmailTextObserver(tvErrorHint)
        )

        account.analytics.access.AccountStatistics.logAccessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.EMAIL_VERIFY))
    }

    /**
     * Runs on the main looper and holds the seconds left in arg1. Example: a message with arg1 = 3
     * shows 3 and posts 2 one second later; 2 shows 2 and posts 1; 1 takes the else branch, shows
     * the request-again text and makes the label clickable again.
     */
    private class CountDownHandler(private val tvLoginTime: TextView) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = tvLoginTime.context
            if (msg.arg1 > 1) {
                tvLoginTime.text = context.getString(R.string.accountsdk_count_down_seconds, msg.arg1)
                // Keeps the label unclickable while counting, so onClick cannot start a second
                // resend during the countdown.
                tvLoginTime.isClickable = false
                sendMessageDelayed(obtainMessage(WHAT_TICKING).apply { arg1 = msg.arg1 - 1 }, 1000)
            } else {
                tvLoginTime.text = context.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_login_email_verify_time -> {
                account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_VERIFY, "reget", null, null, null, null, 60)
                resendVerifyCode()
            }
            R.id.tv_email_error -> {
                account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_VERIFY, "no_email", null, null, null, null, 60)
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S5")

                // Writes 0 to resendCountdown before the dialog opens, and its observer receives
                // that value.
                loginViewModel.resendCountdown.value = 0L

                val builder = AccountLoginDialog.DialogBuilder(
                    this,
                    AccountSdkDialogContentGravity.LEFT
                )
                // Tapping outside does not dismiss the dialog; the buttons are handled by
                // EmailVerifyCallback.
                builder.canceledOnTouchOutside = false
                builder.title = getString(R.string.accountsdk_login_email_not_get)
                builder.message =
                    resources.getString(R.string.accountsdk_login_email_not_get_content)
                builder.otherText =
                    resources.getString(R.string.accountsdk_login_email_not_get_cancel)
                builder.confirmText =
                    resources.getString(R.string.accountsdk_login_request_again)
                builder.cancelText = resources.getString(R.string.accountsdk_cancel)
                builder.horizontal = true
                builder.listener = EmailVerifyCallback(this)
                builder.create().show()
            }
        }
    }

    /**
     * Not private, so it can be called from outside the class. Does nothing without a network;
     * otherwise it clears the typed code before requesting a new one, so old digits are not left
     * in the view.
     */
    fun resendVerifyCode() {
        if (AccountRecoveryHelper.checkNetwork(this, true)) {
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L2S2")
            // 清理验证码
            accountSdkVerifyCode.editText.setText("")
            loginViewModel.requestEmailVerifyCode(
                this@AccountSdkVerifyEmailActivity,
                mEmail,
                mPwd,
                mRegisterToken,
                null,
                false,
                object : ActionCallback {
                    // On confirm the keyboard is closed; on cancel it is reopened on the code
                    // field so the user can keep typing.
                    override fun onConfirm() {
                        AccountSdkUtils.forceCloseKeyboard(
                            this@AccountSdkVerifyEmailActivity,
                            accountSdkVerifyCode.editText
                        )
                    }

                    override fun onCancel() {
                        AccountSdkUtils.forceOpenKeyboard(
                            this@AccountSdkVerifyEmailActivity,
                            accountSdkVerifyCode.editText
                        )
                    }
                }
            )
        }
    }
}
