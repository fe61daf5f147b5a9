/*
 * Runs the email registration screen. When the session is ready, it blocks screenshots in builds
 * whose debug level is NONE and sets up the title, the password filter and masking, and the
 * agreement fragment. It also attaches listener objects for back, help, the login link, the
 * agreement checkbox and submit. Two text watchers keep the public email and password fields equal
 * to the trimmed input and enable the submit button only while both are non-empty. Other code
 * reads those fields: PasswordStrengthCheck reads password, and onActivityResult passes both
 * fields to requestAccessToken when request 1000 returns RESULT_OK.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import account.databinding.FormBaseBinding
import account.net.interceptor.AccountStatistics
import account.login.listeners.EmailRegisterBackClickListener
import account.login.listeners.EmailRegisterCheckedChangeListener
import account.login.listeners.EmailRegisterHelpClickListener
import account.login.listeners.EmailRegisterLoginClickListener
import account.login.listeners.EmailRegisterSubmitClickListener
import account.ui.PasswordLengthFilter
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/*
邮箱注册界面
 */
class AccountSdkRegisterEmailActivity :
    BaseAccountLoginActivity<FormBaseBinding, AccountEmailRegisterViewModel>() {

    /**
     * Holds the most recent non-null focused view, so getCurrentFocus can still answer after focus
     * is lost.
     */
    private var lastFocusedView: View? = null
    /**
     * The watchers below are the only code here that updates these two fields; both start empty.
     */
    var password = ""
    var email = ""

    /**
     * Returns the live focused view and remembers it. When nothing has focus, it returns the
     * remembered view, which is null if no view was focused before and may no longer hold focus.
     */
    override fun getCurrentFocus(): View? {
        val view = super.getCurrentFocus()
        if (view != null) lastFocusedView = view
        return view ?: lastFocusedView
    }

    override fun getRequestType(): Int {
        return 1
    }

    override fun getActivityMode(): Int {
        return 8
    }

    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> {
        return AccountEmailRegisterViewModel::class.java
    }

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // Screenshots are blocked only when the debug level is NONE; any other level leaves the
        // window capturable.
        if (AccountSdkLog.getDebugLevel() === AccountSdkLog.DebugLevel.NONE) {
            //      禁止截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        dataBinding.topBar.setTitle(R.string.accountsdk_title_email_register)
        AccountStatistics.reportFullScreenEvent(
            "8",
            loginSession.extraMessage,
            "C8A1L1"
        )
        // Assigning a new array replaces any filters set in the layout, so this length filter is
        // the only one on the field.
        dataBinding.passwordInput.filters = arrayOf<InputFilter>(
            PasswordLengthFilter(this, 16, true)
        )
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // The fragment is added only when the container is empty, so running this again does not
        // stack duplicates. commit still runs when nothing was added.
        if (manager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            transaction.add(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
        }
        transaction.commit()
        dataBinding.topBar.setOnBackClickListener(EmailRegisterBackClickListener(this))
        dataBinding.topBar.setOnRightTitleClickListener(
            EmailRegisterHelpClickListener(
                this
            )
        )
        dataBinding.registerText.setOnClickListener(
            EmailRegisterLoginClickListener(
                this
            )
        )
        dataBinding.agreeCheckBox.setOnCheckedChangeListener(
            EmailRegisterCheckedChangeListener(this)
        )
        dataBinding.loginButton.setOnClickListener(EmailRegisterSubmitClickListener(this))
        dataBinding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                email = dataBinding.emailInput.text.toString().trim { it <= ' ' }
                var enabled = true
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(
                        password
                    )
                ) {
                    enabled = false
                }
                dataBinding.loginButton.isEnabled = enabled
                // If the email is cleared while a password exists, the password field is emptied.
                // Its watcher then sets password to "" and keeps the button disabled.
                if (TextUtils.isEmpty(email) && (!TextUtils.isEmpty(
                        password
                    ))
                ) {
                    dataBinding.passwordInput.setText("")
                }
            }
        })
        dataBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The same both-non-empty rule is applied here, but clearing the password never
                // touches the email.
                password =
                    dataBinding.passwordInput.text.toString().trim { it <= ' ' }
                dataBinding.loginButton.isEnabled = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
            }
        })

        // UI操作完成后，获取当前页面信息并记录
        val accessPage = accessPage
        // This local accessPage shadows the inherited property. Both flags are set before logging:
        // firstPage takes whatever consumeFirstLaunch() returns for this session.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        accessPage.firstPage = loginSession.consumeFirstLaunch()
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
    }


    /**
     * For request 1000, only RESULT_OK acts: it passes the email, the password and the
     * "ResultToken" extra (null if data or the extra is absent) to requestAccessToken. For any
     * other request, result 101 clears the email field, which through the email watcher also
     * clears a non-empty password.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                loginViewModel.requestAccessToken(
                    this,
                    email,
                    password,
                    data?.getStringExtra("ResultToken"),
                    null
                )
            }
        } else if (resultCode == 101) {
            dataBinding.emailInput.setText("")
        }
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_register_email_activity
    }

    /**
     * Base back handling runs first, then the click log and the page event are recorded.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(
            ScreenName.EMAIL_REGISTER,
            "key_back",
            ruleViewModel.isPolicyAccepted
        )
        AccountStatistics.reportPageEvent(
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S3"
        )
    }

    companion object {
        const val REGISTER_TYPE_DEFAULT = 0
    }
}
