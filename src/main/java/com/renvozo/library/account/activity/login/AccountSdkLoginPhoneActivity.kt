/*
 * Runs the phone-number-and-password login screen. onLoginSessionReady prefills the area code from
 * the session, clears and masks the password field, wires listeners and adds the agreement and
 * platform fragments. updateSubmitState derives the login button state from area code, phone and
 * password, and setup calls it once before the text watchers are attached. Tapping the area code
 * opens AccountSdkMobilePhoneCodeActivity with request code 17, and its result updates the area
 * code label and the phone length filter. Tapping login records analytics; after
 * ruleViewModel.checkPolicy it reads the current inputs, validates phone then password and calls
 * loginViewModel.login.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import account.sdk.util.AccountSdkUtils
import account.login.util.LoginPlanConfig
import account.databinding.PhoneLoginBaseBinding
import account.internal.AccountConfigs
import account.login.listeners.PhoneBackClickListener
import account.login.listeners.PhoneCheckChangeListener
import account.login.listeners.PhoneEditorActionListener
import account.login.listeners.PhoneFocusRunnable
import account.login.listeners.PhoneHelpClickListener
import account.login.listeners.PhoneLoginDisabledTextWatcher
import account.login.listeners.PhoneLoginEnabledTextWatcher
import account.net.interceptor.AccountStatistics
import account.ui.PasswordLengthFilter

/**
 * 手机号码密码登录页面
 *
 */
class AccountSdkLoginPhoneActivity : BaseAccountLoginActivity<PhoneLoginBaseBinding, AccountPhoneViewModel>(), View.OnClickListener {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_phone_activity

    override fun getRequestType(): Int = DEFAULT_VALUE

    override fun getActivityMode(): Int = 5

    override fun getLoginViewModelClass(): Class<AccountPhoneViewModel> = AccountPhoneViewModel::class.java

    /**
     * Enables login only when the stripped area code, the trimmed phone and the trimmed password
     * are all non-empty. Null area code text falls back to "+86", and "+852 " becomes "852". When
     * clearPasswordWhenPhoneCleared is true, an empty phone also wipes a non-empty password. The
     * button was already disabled because the phone is empty, so setting the state before clearing
     * changes nothing; the setText does notify the password watchers.
     */
    fun updateSubmitState(clearPasswordWhenPhoneCleared: Boolean) {
        val areaCode = dataBinding.areaCodeText.text?.toString() ?: "+86"
        val cleanAreaCode = areaCode.replace("+", "").trim()
        val phone = dataBinding.phoneInput.text.toString().trim()
        val password = dataBinding.passwordInput.text.toString().trim { it <= ' ' }
        val canLogin = !TextUtils.isEmpty(cleanAreaCode) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
        dataBinding.loginButton.setEnabled(canLogin)
        if (clearPasswordWhenPhoneCleared && TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            dataBinding.passwordInput.setText("")
        }
    }

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // Screenshots are blocked only when logging is fully off.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            //不允许截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        if (!accessPage.isFirstPage) {
            dataBinding.topBar.setTitle(R.string.account_title_password_login)
        }

        AccountStatistics.reportFullScreenEvent("3", loginSession.extraMessage, "C3A1L1")

        // The area code is overwritten only when the session carries a non-empty phoneCc, and a
        // missing "+" is added: "86" shows as "+86", while "+1" is kept as is.
        val phoneExtra = loginSession.phoneExtra
        if (phoneExtra != null) {
            val phoneCc = phoneExtra.phoneCc
            if (!TextUtils.isEmpty(phoneCc)) {
                if (phoneCc!!.startsWith("+")) {
                    dataBinding.areaCodeText.text = phoneCc
                } else {
                    dataBinding.areaCodeText.text = String.format("+%s", phoneCc)
                }
            }
        }
        // Moves the cursor to the end of any phone text already in the field.
        dataBinding.phoneInput.setSelection(dataBinding.phoneInput.text!!.length)
        // Clears the password before any watcher is attached, so this reset does not reach them.
        dataBinding.passwordInput.setText("")
        // Applies the same PasswordLengthFilter setup, built with 16 and true, as the email
        // screen, then masks input below.
        dataBinding.passwordInput.filters = arrayOf<InputFilter>(PasswordLengthFilter(this, 16, true))
        dataBinding.passwordInput.setOnEditorActionListener(PhoneEditorActionListener(this))
        dataBinding.passwordInput.transformationMethod = PasswordTransformationMethod()

        // Posted, so the focus runnable runs after this setup pass on the UI thread.
        dataBinding.passwordInput.post(PhoneFocusRunnable(this))

        dataBinding.topBar.setOnBackClickListener(PhoneBackClickListener(this))
        if (AccountConfigs.isProgressVisible()) {
            dataBinding.topBar.setRightImageAndListener(AccountConfigs.getQuestionIcon(), PhoneHelpClickListener(this))
        }
        dataBinding.areaCodeText.setOnClickListener(this)

        dataBinding.agreeCheckBox.setOnCheckedChangeListener(PhoneCheckChangeListener(this))

        dataBinding.loginButton.setOnClickListener(this)
        // Sets the initial button state from whatever is already in the fields. It passes false so
        // that setup never wipes the password.
        updateSubmitState(false)
        dataBinding.phoneInput.addTextChangedListener(PhoneLoginEnabledTextWatcher(this))
        dataBinding.passwordInput.addTextChangedListener(PhoneLoginDisabledTextWatcher(this))

        // Copies the agreement state into accessPage before logging, so the access record reflects
        // it.
        accessPage.isAgree = ruleViewModel.isPolicyAccepted
        account.analytics.access.AccountStatistics.logAccessPage(accessPage)
        // Replaced rather than added, so a recreated page keeps one agreement fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()

        // The platform login fragment is added only under the mainland login plan.
        if (LoginPlanConfig.isMainlandLoginPlan()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
                .commit()
        }
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.topBar
    }

    override fun getSloganView(): AccountSloganView {
        return dataBinding.sloganView
    }

    override fun getBackgroundImageView(): ImageView {
        return dataBinding.passwordToggleIcon
    }

    /**
     * Handles the picker started with request code 17 in onClick; any other code, a non-OK result
     * or a missing Intent is ignored. If the serialized bean under "MOBILE_CODE_BEAN" is absent,
     * the nullable cast gives null and nothing changes. For code "44" the label becomes "+44" and
     * the phone input gets the length filter for that code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (17 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            val bean = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
            bean?.let {
                dataBinding.areaCodeText.text = String.format("+%s", it.code)
                AccountSdkUtils.setPhoneLengthFilter(this, it.code, dataBinding.phoneInput)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.PASSWORD, "key_back", ruleViewModel.isPolicyAccepted, null, null, null, 56)
        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4")
    }

    /**
     * Handles two views by id. The area-code label opens the picker for a result, and the login
     * button goes through the policy check. Because the inputs are read inside the checkPolicy
     * callback, the values sent are those present when the callback runs. The area code is
     * stripped as in updateSubmitState, and the password is checked only after the phone check
     * passes.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tv_login_phone_areacode) {
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.PASSWORD, "area_code", ruleViewModel.isPolicyAccepted, null, null, null, 56)
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S2")
            startActivityForResult(Intent(this@AccountSdkLoginPhoneActivity, AccountSdkMobilePhoneCodeActivity::class.java), 17)
        } else if (view.id == R.id.btn_login) {
            account.analytics.access.AccountStatistics.logFullClickWithDefaults(ScreenName.PASSWORD, "login", ruleViewModel.isPolicyAccepted, null, null, null, 56)
            hideKeyboard()
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S1")
            ruleViewModel.checkPolicy(this) {
                val areaCode = dataBinding.areaCodeText.text?.toString() ?: "+86"
                val cleanAreaCode = areaCode.replace("+", "").trim()
                val phone = dataBinding.phoneInput.text.toString().trim()
                val password = dataBinding.passwordInput.text.toString().trim { it <= ' ' }
                if (AccountSdkUtils.checkPhone(this, cleanAreaCode, phone)
                        && AccountSdkUtils.checkPassword(this, password, true)
                ) {
                    loginViewModel.login(this@AccountSdkLoginPhoneActivity, cleanAreaCode, phone, password, null)
                }
            }
        }
    }
}
