/*
 * Screen that verifies a phone number by hosting the SMS code fragment. onCreate reads
 * AccountSdkVerifyPhoneDataBean from "verify_data", finishing if it is absent. It then shows the
 * country code and encoded number, stores the bean in the view model and reports a page event
 * chosen by its from value. The view model is requested as LoginViewModel through the overridden
 * default factory, which builds a PhoneVerifyViewModel for that class. The back key is offered to
 * the hosted fragment first.
 */
package com.renvozo.library.account.activity.verify

import ui.verify.PhoneVerifyBackListener
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import account.flow.listener.screen.KeyDownHandler
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import app.account.ui.adapter.LoginViewModel
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import account.net.interceptor.AccountStatistics
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    // 1 and 0 follow the verification source, -1 when unknown
    override fun getRequestType(): Int {
            // Read from the view model, which is null until onCreate stores the bean, so an
            // earlier call returns -1.
            val verifyPhoneDataBean = viewModel.verifyPhoneDataBean
            return when {
                verifyPhoneDataBean?.from == 1 -> {
                    1
                }
                verifyPhoneDataBean?.from == 0 -> {
                    0
                }
                else -> {
                    -1
                }
            }
        }

    private val viewModel: PhoneVerifyViewModel by lazy {
        // The cast holds because the factory below returns a PhoneVerifyViewModel when asked for
        // LoginViewModel; the provider keeps that instance under LoginViewModel's key.
        ViewModelProvider(this).get(LoginViewModel::class.java) as PhoneVerifyViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)!!
            .setOnBackClickListener(PhoneVerifyBackListener(this))
        val verifyPhoneDataBean = intent.getSerializableExtra("verify_data") as AccountSdkVerifyPhoneDataBean?

        if (verifyPhoneDataBean == null) {
            finish()
            return
        } else {
            findViewById<TextView>(R.id.tv_sub_title)!!.text =
                getString(R.string.accoun_verification_code_sent_via_sms,
                    verifyPhoneDataBean.phoneCC, verifyPhoneDataBean.phoneEncode)

            viewModel.verifyPhoneDataBean = verifyPhoneDataBean
            // Only from values 1 and 0 report an event, each with its own page codes; any other
            // value reports nothing.
            if (verifyPhoneDataBean.from == 1) {
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "1", "1", "C1A1L2")
            } else if (verifyPhoneDataBean.from == 0) {
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "4", "1", "C4A1L2")
            }
        }

        // The fragment gets the string resource id for its button text in its arguments and is
        // placed into fragment_content.
        supportFragmentManager.beginTransaction().apply {
            val args = Bundle()
            args.putInt("text_btn_title", R.string.accountsdk_login_submit)
            val fragment = NewAccountSdkSmsVerifyFragment()
            fragment.arguments = args
            replace(R.id.fragment_content, fragment)
        }.commit()
    }

    /**
     * Returns true only when a fragment is present, implements KeyDownHandler and consumes the
     * key; a missing fragment or one that is not a KeyDownHandler gives false.
     */
    fun dispatchKeyToFragment(keyCode: Int, event: KeyEvent): Boolean {
        return supportFragmentManager.findFragmentById(R.id.fragment_content)?.let {
            it is KeyDownHandler && it.onKeyDown(keyCode, event)
        } ?: false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A back key while not finishing is always consumed: the fragment gets the first chance,
        // and if it declines the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing) {
            if (!dispatchKeyToFragment(keyCode, event)) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The getter builds a new factory on each access. Only a request for LoginViewModel is mapped
     * to PhoneVerifyViewModel; every other class goes to the standard AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == LoginViewModel::class.java) {
                    return PhoneVerifyViewModel(application) as T
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                    .create(modelClass)
            }
        }
    }
}
