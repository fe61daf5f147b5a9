/*
 * Drives the first step of an SMS login screen: the user picks a country calling code and types a
 * phone number, and the fragment hands both to the shared LoginViewModel. When the view is
 * created, it fills the code label from the first source that has a value, may prefill both fields
 * from verifyDataLive, wires the click and text listeners, and adds the agreement and
 * other-platform child fragments. Each edit re-validates through updateSubmitButton. The get-code
 * click checks the number and the network, passes through the policy check in SMS mode, and then
 * calls requestSmsCode, which starts quickLogin. The label holds the code with a leading plus,
 * which the click, validation and request paths strip before use.
 */
package com.renvozo.library.account.activity.login.fragment

import app.account.ui.adapter.LoginViewModel
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import account.login.ui.BaseBindingFragment
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import account.databinding.AccountPhoneLoginBinding
import account.internal.ActionCallback
import account.internal.AgreementTextHelper
import account.login.action.AccountRecoveryHelper
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountSdkClearEditText

class NewAccountSdkSmsInputFragment : BaseBindingFragment<AccountPhoneLoginBinding>(),
    View.OnClickListener {
    companion object {
        const val ZERO_PLACEHOLDER = 0
    }

    // Shared with the parent fragment, or with the host activity when there is none.
    val mViewModel: LoginViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity())[LoginViewModel::class.java]
    }

    /**
     * Resolved against the same owner as mViewModel; used only for the policy check before a code
     * is requested in SMS mode.
     */
    val agreeRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity())[AccountSdkRuleViewModel::class.java]
    }

    /**
     * Unchecked cast: it throws if the fragment is detached or the host is not a
     * BaseAccountSdkActivity.
     */
    fun getBaseActivity(): BaseAccountSdkActivity {
        return activity as BaseAccountSdkActivity
    }

    override fun onPause() {
        super.onPause()
        // Stores the keyboard state in the view model, which outlives this pause, so onResume can
        // restore it.
        mViewModel.autoSend = keyboardShowing
    }

    override fun onResume() {
        // Restored before super.onResume() runs; focus goes to the phone field only when the
        // keyboard was not showing.
        keyboardShowing = mViewModel.autoSend
        if (!keyboardShowing) {
            binding.phoneInput.requestFocus()
        }
        super.onResume()
        // Unlike onViewCreated, this passes the raw label text, so any leading plus stays in.
        AccountSdkUtils.setPhoneLengthFilter(
            requireActivity(),
            binding.hintText.text.toString(),
            binding.phoneInput
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AgreementTextHelper.setHintText(
            binding.phoneInput,
            getString(R.string.accountsdk_login_phone),
            16
        )
        // Step 1: phone number input
        mViewModel.step = 1
        // Code precedence: phoneExtra's code when it carries a number, then sCurrentLanguage, then
        // the recent history user's code, then the configured areaCode, then phoneExtra's code
        // again; verifyDataLive below can still override the result.
        val phoneNum = mViewModel.phoneExtra?.phoneNum
        if (phoneNum?.isNotEmpty() == true) {
            val bean = mViewModel.phoneExtra!!
            if (!bean.phoneCc.isNullOrEmpty()) {
                // Adds a plus only when it is missing, so "86" becomes "+86" and "+1" is kept as
                // it is.
                if (!bean.phoneCc!!.startsWith("+")) {
                    binding.hintText.text = String.format("+%s", bean.phoneCc)
                } else {
                    binding.hintText.text = bean.phoneCc.toString()
                }
            }
        } else if (AccountSdkMobilePhoneCodeActivity.sCurrentLanguage?.isNotEmpty() == true) {
            binding.hintText.text = String.format(
                "+%s",
                AccountSdkMobilePhoneCodeActivity.sCurrentLanguage
            )
        } else {
            val sdkHistoryUserBean = AccountSdkUtils.getRecentUserHistory()
            // A history code of "0" is treated the same as no code.
            if (sdkHistoryUserBean != null && sdkHistoryUserBean.phone_cc?.isNotEmpty() == true && sdkHistoryUserBean.phone_cc != "0") {
                binding.hintText.text = String.format(
                    "+%s",
                    sdkHistoryUserBean.phone_cc
                )
            } else if (!AccountSdkConfigurationUtil.areaCode
                    .isNullOrEmpty()
            ) {
                binding.hintText.text = String.format(
                    "+%s",
                    AccountSdkConfigurationUtil.areaCode
                )
            } else if (!mViewModel.phoneExtra?.phoneCc.isNullOrEmpty()) {
                if (mViewModel.phoneExtra?.phoneCc!!.startsWith("+")) {
                    binding.hintText.text = mViewModel.phoneExtra?.phoneCc.toString()
                } else {
                    binding.hintText.text = String.format(
                        "+%s",
                        mViewModel.phoneExtra?.phoneCc
                    )
                }
            }
        }
        // A pending verify record wins over everything chosen above and also restores the typed
        // number.
        val bindPhone = mViewModel.verifyDataLive.value
        if (bindPhone != null) {

            if (!bindPhone.phoneCC.isNullOrEmpty()) {
                if (bindPhone.phoneCC!!.startsWith("+")) {
                    binding.hintText.text = bindPhone.phoneCC.toString()
                } else {
                    binding.hintText.text = String.format("+%s", bindPhone.phoneCC)
                }
            }
            if (!bindPhone.phoneNum.isNullOrEmpty()) {
                binding.phoneInput.setText(bindPhone.phoneNum)
            }
        }
        binding.forgotPasswordText.setOnClickListener(this)
        binding.hintText.setOnClickListener(this)
        binding.loginButton.setOnClickListener(this)
        // Every edit re-runs validation and the button state.
        binding.phoneInput.addTextChangedListener(object :
            AccountSdkClearEditText.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateSubmitButton()
            }
        })
        // Runs once here so the button matches any prefilled number before the user types.
        updateSubmitButton()
        // Checks the container before adding because the child FragmentManager restores its
        // fragments when the view is recreated, and adding again would stack a duplicate.
        if (mViewModel.isSmsMode()
            && childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null
        ) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            beginTransaction.commit()
        }
        if (mViewModel.shouldShowOtherLoginWays()
            && childFragmentManager.findFragmentById(R.id.fly_platform_login) == null
        ) {
            val ft = childFragmentManager.beginTransaction()
            // Assumes shouldShowOtherLoginWays() implies a session exists; a null session throws
            // here.
            val session = mViewModel.loginSession!!
            val platformFragment = AccountPlatformExpandableFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", session)
                }
            }
            ft.replace(R.id.fly_platform_login, platformFragment)
            ft.commit()
        }
        binding.sceneType = mViewModel.sceneType

        mViewModel.initDataBinding(getBaseActivity(), binding)

        // Places the cursor after any prefilled number.
        binding.phoneInput.setSelection(binding.phoneInput.text?.length ?: 0)
        // A label of "+852" yields "852"; a null label falls back to "+86" and yields "86".
        AccountSdkUtils.setPhoneLengthFilter(
            requireActivity(),
            ((binding.hintText.text?.toString()) ?: "+86").replace("+", "").trim(),
            binding.phoneInput
        )
    }

    override fun onClick(view: View) {
        val id = view.id
        // Get-code path: validate the code and number, require a network, then request.
        if (id == R.id.btn_login_get_sms) {
            val areaCode = ((binding.hintText.text?.toString()) ?: "+86").replace("+", "")
                .trim()
            val phone = binding.phoneInput.text.toString().trim()
            val activity: BaseAccountSdkActivity = getBaseActivity()
            if (AccountSdkUtils.checkPhone(activity, areaCode, phone)
                && AccountRecoveryHelper.checkNetwork(activity, true)
            ) {
                // Runs before the policy check; in SMS mode the fragment's own requestSmsCode
                // waits for checkPolicy's callback, otherwise it runs at once.
                mViewModel.requestSmsCode()
                if (mViewModel.isSmsMode()) {
                    agreeRuleViewModel.checkPolicy(activity) {
                        requestSmsCode(activity)
                    }
                } else {
                    requestSmsCode(activity)
                }
            }

        } else if (id == R.id.tv_login_by_password) {
            // Does nothing when no login session exists.
            val baseSession = mViewModel.loginSession
            if (baseSession != null) {
                val context = view.context
                context.startActivity(Intent(context, AccountSdkLoginPhoneActivity::class.java)
                    .also { intent ->
                        intent.putExtra(
                            "login_session",
                            baseSession.copy(UI.FULL_SCREEN)
                        )
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    })

            }
        } else if (id == R.id.tv_login_areacode) {
            // The view model opens the code picker; its choice comes back through
            // onActivityResult.
            mViewModel.attachFragment(this)
        }
    }

    /**
     * Enables the submit button only when both the stripped code and the trimmed number are
     * non-empty; validatePhone is called first on every change.
     */
    fun updateSubmitButton() {
        val countryCode = ((binding.hintText.text?.toString()) ?: "+86").replace("+", "")
            .trim()
        val phone = binding.phoneInput.text.toString().trim()
        mViewModel.validatePhone(
            countryCode,
            phone
        )
        val hasPhone = countryCode.isNotEmpty() && phone.isNotEmpty()
        binding.loginButton.onStateChanged(hasPhone)
    }

    override fun getFocusEditText() = binding.phoneInput


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.logDebug("onActivityResult : $requestCode , $resultCode")
        // Handles the picker's result: on success it validates against the chosen code and writes
        // it back to the label as "+code".
        if (requestCode == 17) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                val bean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.logDebug("onActivityResult -> mobileCodeBean is $bean")
                // A missing bean leaves the label and validation untouched.
                if (bean == null) {
                    return
                }
                val code = bean.code
                // Passed untrimmed here, unlike in the other validation paths.
                val phone = binding.phoneInput.text.toString()
                mViewModel.validatePhone(
                    code,
                    phone
                )
                binding.hintText.text = String.format("+%s", code)
            } else if (data == null) {
                AccountSdkLog.logWarning("onActivityResult -> data is null ")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_input_fragment
    }

    /**
     * Reads the code and number the same way updateSubmitButton does and starts quickLogin; a null
     * activity falls back to the host. Confirm shows the keyboard on the phone field, and cancel
     * hides it.
     */
    fun requestSmsCode(activity: BaseAccountSdkActivity?) {
        val countryCode = ((binding.hintText.text?.toString()) ?: "+86").replace("+", "")
            .trim()
        val phone = binding.phoneInput.text.toString().trim()
        mViewModel.quickLogin(
            activity ?: getBaseActivity(),
            countryCode,
            phone,
            object : ActionCallback {
                override fun onConfirm() {
                    showKeyboard(binding.phoneInput)
                }

                override fun onCancel() {
                    hideKeyboard(binding.phoneInput)
                }
            })

    }


}
