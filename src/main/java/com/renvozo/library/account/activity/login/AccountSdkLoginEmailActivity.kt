/*
 * Runs the email-and-password login screen. Once the base activity delivers a LoginSession,
 * onLoginSessionReady secures the window, sets up both inputs and their listeners, and adds the
 * agreement and platform fragments. Text watchers keep the trimmed email and password in fields
 * and enable the login button only while both are non-empty. A handled login click hides the
 * keyboard, records analytics and validates the email, then the password. Only when
 * ruleViewModel.checkPolicy runs its callback does loginViewModel.emailLogin receive the cached
 * values. A login through another platform (handleLoginOther) empties both inputs.
 */
package com.renvozo.library.account.activity.login

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import account.sdk.util.AccountSdkUtils
import account.login.util.LoginPlanConfig
import account.databinding.LoginBaseBinding
import account.internal.AccountConfigs
import account.login.listeners.EmailBackClickListener
import account.login.listeners.EmailCheckChangeListener
import account.login.listeners.EmailFocusRunnable
import account.login.listeners.EmailHelpClickListener
import account.login.listeners.RegisterEmailClickListener
import account.net.interceptor.AccountStatistics
import account.ui.PasswordLengthFilter

/**
 * 邮箱登录页面
 *
 */
class AccountSdkLoginEmailActivity : BaseAccountLoginActivity<LoginBaseBinding, AccountEmailLoginViewModel>(), View.OnClickListener {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Trimmed text of the password input. Only the password watcher in addInputWatchers updates
     * it, and onClick sends this cached value rather than re-reading the field.
     */
    private var password: String = ""
    /**
     * Trimmed text of the email input. Only the email watcher updates it, and both watchers and
     * onClick read it.
     */
    var email: String = ""

    /**
     * The last non-null view that getCurrentFocus got from the framework, kept as its fallback
     * result.
     */
    private var lastFocusedView: View? = null
    override fun getLayoutId(): Int = R.layout.accountsdk_login_email_activity

    override fun getRequestType(): Int = DEFAULT_VALUE

    override fun getActivityMode(): Int = 7

    override fun getLoginViewModelClass(): Class<AccountEmailLoginViewModel> = AccountEmailLoginViewModel::class.java

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // The secure flag blocks screenshots and screen capture of this window. It is set only
        // when logging is fully off, so any other debug level leaves the window capturable.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            //不允许截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // The email title is set only when this is not the first page; as the first page the top
        // bar keeps the title it already has.
        if (!accessPage.isFirstPage) {
            dataBinding.topBar.setTitle(R.string.account_title_email_login)
        }
        addInputWatchers()
        AccountStatistics.reportFullScreenEvent("9", loginSession.extraMessage, "C9A1L1")

        dataBinding.emailInput.setText(loginSession.password)
        // Puts the cursor after the prefilled text; the !! assumes the field returns non-null text
        // right after setText.
        dataBinding.emailInput.setSelection(dataBinding.emailInput.text!!.length)
        // Limits password input through a PasswordLengthFilter built with 16 and true, then masks
        // the typed characters.
        dataBinding.passwordInput.filters = arrayOf<InputFilter>(PasswordLengthFilter(this, 16, true))
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()
        // Posted, so the focus runnable runs after this setup pass on the UI thread instead of
        // while the views are still being configured.
        dataBinding.passwordInput.post(EmailFocusRunnable(this))
        dataBinding.topBar.setOnBackClickListener(EmailBackClickListener(this))
        if (AccountConfigs.isProgressVisible()) {
            dataBinding.topBar.setRightImageAndListener(AccountConfigs.getQuestionIcon(), EmailHelpClickListener(this))
        }
        dataBinding.rememberCheckBox.setOnCheckedChangeListener(EmailCheckChangeListener(this))
        dataBinding.registerText.setOnClickListener(RegisterEmailClickListener(loginSession))
        dataBinding.loginButton.setOnClickListener(this)

        // Copies the agreement state into accessPage before logging it, so the page-access record
        // shows whether the policy was already accepted.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
        // The agreement fragment is replaced, not added, so a recreated page keeps a single
        // instance in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()

        // The third-party platform login fragment is added only under the mainland login plan;
        // otherwise its container stays empty.
        if (LoginPlanConfig.isMainlandLoginPlan()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
                .commit()
        }
        addInputWatchers()
    }

    /**
     * Both watchers recompute the button state from the two cached fields, so a change in either
     * input re-evaluates the rule that email and password must both be non-empty.
     */
    fun addInputWatchers() {
        dataBinding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                this@AccountSdkLoginEmailActivity.email = dataBinding.emailInput.text.toString().trim { it <= ' ' }
                // Emptying the email also wipes a typed password. That setText fires the password
                // watcher, which stores an empty password and keeps the button disabled.
                if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    dataBinding.passwordInput.setText("")
                }

                val canLogin = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
                dataBinding.loginButton.setEnabled(canLogin)
            }
        })

        dataBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // A password made only of spaces trims to empty and keeps the button disabled.
                this@AccountSdkLoginEmailActivity.password = dataBinding.passwordInput.text.toString().trim { it <= ' ' }
                val canLogin = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
                dataBinding.loginButton.setEnabled(canLogin)
            }
        })
    }

    /**
     * Returns the framework's focused view when there is one and remembers it. When nothing has
     * focus it returns the remembered view instead, so the result is null only if no earlier call
     * found a focused view.
     */
    override fun getCurrentFocus(): View? {
        val view = super.getCurrentFocus()
        if (view != null) {
            this.lastFocusedView = view
            return view
        }
        return lastFocusedView
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getSloganView(): AccountSloganView {
        return dataBinding.sloganView
    }

    override fun getBackgroundImageView(): ImageView {
        return dataBinding.backgroundImage
    }

    /**
     * After the base handling of a login through another platform, both inputs are emptied. The
     * watchers then store empty values and disable the login button.
     */
    override fun handleLoginOther(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        super.handleLoginOther(platform, loginSuccessBean)
        dataBinding.emailInput.setText("")
        dataBinding.passwordInput.setText("")
    }

    /**
     * Analytics are recorded only after the base back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL, "key_back", ruleViewModel.isPolicyAccepted, null, null, null, 56)
        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3")
    }

    /**
     * Only the view with id btn_login_email is handled. The email check runs first, and the
     * password is checked only if the email passes. The login request is sent only from the
     * checkPolicy callback, using the cached email and password.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_login_email) {
            hideKeyboard()
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL, "login", ruleViewModel.isPolicyAccepted, null, null, null, 56)
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1")
            if (AccountSdkUtils.checkEmail(this, email) && AccountSdkUtils.checkPassword(this, password, true)) {
                ruleViewModel.checkPolicy(this) { loginViewModel.emailLogin(this, email, password, null) }
            }
        }
    }
}
