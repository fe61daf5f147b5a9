package com.renvozo.library.account.activity.help

import account.help.faq.QuestionViewModel
import account.help.listener.FinishHelpCenterClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.util.login.QuerySession

/**
 * Help center opened by the help buttons of the login pages. Lists the help options; the two
 * query options open the login-method query with the matching query type, the others open the
 * FAQ for that question.
 */
class AccountSdkHelpCenterActivity : BaseAccountSdkActivity(), QuestionViewModel.OnItemClickListener {

    companion object {
        /** Opens the help center from an email page ("from" tells which page). */
        fun start(context: Context, from: Int, email: String?) {
            // Sets no areaCode or phoneNumber, so a query opened from here carries null phone
            // fields.
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("email", email)
            context.startActivity(intent)
        }

        /** Opens the help center from a phone page with the number already entered. */
        fun start(context: Context, from: Int, areaCode: String, phoneNumber: String) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("areaCode", areaCode)
            intent.putExtra("phoneNumber", phoneNumber)
            context.startActivity(intent)
        }

        /**
         * Only forwards to the phone overload of start.
         */
        fun startWithPhone(context: Context, from: Int, areaCode: String, phoneNumber: String) =
            start(context, from, areaCode, phoneNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)
        findViewById<android.view.View>(R.id.accountsdk_help_back)!!
            .setOnClickListener(FinishHelpCenterClickListener(this))
        val viewModel = ViewModelProvider(this).get(QuestionViewModel::class.java)
        viewModel.onItemClickListener = this
        // The list holds string ids, and the tapped id comes back through onItemClick. These ids
        // must match the cases there and in AccountSdkFAQActivity.answersOf.
        viewModel.optionAdapter = viewModel.QuestionAdapter(
            listOf(
                R.string.accountsdk_login_forget_password,
                R.string.accountsdk_query_login_method,
                R.string.accountsdk_query_bind_method,
                R.string.account_sdk_no_mobile_phone_verification_code_received,
                R.string.account_sdk_no_email_verification_code_received
            ),
            R.layout.accountsdk_help_option_item
        )
        val list = findViewById<RecyclerView>(R.id.rv_help_options)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = viewModel.optionAdapter
    }

    /**
     * i is the string id of the tapped option, not its position.
     */
    override fun onItemClick(i: Int) {
        when (i) {
            // Only the two query options go to the login-method query. Every other id opens the
            // FAQ, so forget password ends on the default reset-password answer there.
            R.string.accountsdk_query_login_method ->
                AccountSdkLoginMethodActivity.start(this, querySession(QuerySession.TYPE_LOGIN_METHOD))
            R.string.accountsdk_query_bind_method ->
                AccountSdkLoginMethodActivity.start(this, querySession(QuerySession.TYPE_BIND_METHOD))
            else -> AccountSdkFAQActivity.start(this, i)
        }
    }

    /** The phone number the page was opened with goes on to the query. */
    private fun querySession(type: Int) = QuerySession(type).apply {
        // Both extras are null when the page was opened from an email page; they are passed on as
        // they are.
        setAreaCode(intent.getStringExtra("areaCode"))
        setPhone(intent.getStringExtra("phoneNumber"))
    }
}
