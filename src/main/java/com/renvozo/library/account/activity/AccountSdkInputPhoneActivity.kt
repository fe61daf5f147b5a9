/*
 * Collects the phone number for the account passed in under "entity" by writing the user's input
 * into that same bean: phoneCC starts at a fixed default and is replaced by the area-code picker's
 * result, while phoneNum follows every edit of the number field. The click listeners built from
 * this activity go on from that bean. The next button stays disabled until the trimmed number is
 * non-empty.
 */
package com.renvozo.library.account.activity

import account.flow.InputPhoneBackClickListener
import account.flow.InputPhoneNextClickListener
import account.flow.InputPhoneToCodeClickListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean

/**
 * Asks for the phone number of the account being looked up (the "entity" extra carries the
 * account id or name), then requests an SMS code and opens the phone verification.
 */
class AccountSdkInputPhoneActivity : BaseAccountSdkActivity() {

    /**
     * Created on first access and kept by ViewModelProvider for this activity's lifetime, so every
     * read returns the same model.
     */
    val viewModel: AccountSdkInputPhoneViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }

    /**
     * Assigned in onCreate only when the extra is present; without it the activity finishes before
     * any view or listener is set up.
     */
    lateinit var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean

    private lateinit var areaCodeView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bean = intent.getSerializableExtra("entity") as AccountSdkVerifyPhoneDataBean?
        if (bean == null) {
            finish()
            return
        }
        accountSdkVerifyPhoneDataBean = bean
        setContentView(R.layout.accountsdk_input_phone_activity)
        areaCodeView = findViewById<TextView>(R.id.tv_area_code)!!
        // Default area code until the picker returns a choice; it is set before the listeners
        // exist, so a next click always finds a code in the bean.
        bean.phoneCC = "86"
        findViewById<android.view.View>(R.id.iv_back)!!.setOnClickListener(InputPhoneBackClickListener(this))
        areaCodeView.setOnClickListener(InputPhoneToCodeClickListener(this))
        val next = findViewById<android.view.View>(R.id.btn_next)!!
        next.isEnabled = false
        next.setOnClickListener(InputPhoneNextClickListener(this))
        findViewById<EditText>(R.id.et_phone)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed so blank input counts as empty: three spaces give "", which stores an
                // empty phoneNum and disables next. Because the bean is updated on each edit, it
                // always holds the current text.
                val phone = s.toString().trim()
                bean.phoneNum = phone
                next.isEnabled = phone.isNotEmpty()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 is the request code of the area-code picker.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            // A null extra ends the handling here, leaving both the label and phoneCC unchanged.
            val code = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean? ?: return
            // The label shows the code with a plus, e.g. code "44" shows "+44", while the bean
            // keeps the bare code.
            areaCodeView.text = String.format("+%s", code.code)
            accountSdkVerifyPhoneDataBean.phoneCC = code.code
        }
    }
}
