/*
 * Shows the answers to one help question. start passes the question's string resource id, and
 * onCreate uses that id as the page title and looks up its answer list in answersOf. The list is
 * shown through an adapter held by FaqViewModel. A missing question arrives as EMPTY_INT, which
 * keeps the layout's own title and falls through to the default answer.
 */
package com.renvozo.library.account.activity.help

import account.help.faq.FaqViewModel
import account.help.listener.FinishFaqClickListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/**
 * Answers to one help-center question, given by its string resource id under "question".
 */
class AccountSdkFAQActivity : BaseAccountSdkActivity() {

    companion object {
        /**
         * Resource id 0 names no string, so it marks both a missing "question" extra and the
         * second text of an answer that has only one.
         */
        const val EMPTY_INT = 0

        fun start(context: Context, question: Int) {
            val intent = Intent(context, AccountSdkFAQActivity::class.java)
            intent.putExtra("question", question)
            context.startActivity(intent)
        }

        /** The answers shown for each question of the help center. */
        fun answersOf(question: Int): List<FaqViewModel.FaqBean> = when (question) {
            // Each of the two "no verification code" questions gets two answers, the second paired
            // with the resend hint. Any other id, EMPTY_INT included, gets the password reset
            // answer alone.
            R.string.account_sdk_no_mobile_phone_verification_code_received -> listOf(
                FaqViewModel.FaqBean(R.string.accountsdk_faq_check_number, EMPTY_INT),
                FaqViewModel.FaqBean(R.string.accountsdk_faq_check_blocked, R.string.accountsdk_faq_wait_resend)
            )
            R.string.account_sdk_no_email_verification_code_received -> listOf(
                FaqViewModel.FaqBean(R.string.accountsdk_faq_check_email, EMPTY_INT),
                FaqViewModel.FaqBean(R.string.accountsdk_faq_check_spam, R.string.accountsdk_faq_wait_resend)
            )
            else -> listOf(FaqViewModel.FaqBean(R.string.accountsdk_faq_reset_password, EMPTY_INT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_faq_activity)
        val question = intent.getIntExtra("question", EMPTY_INT)
        findViewById<android.view.View>(R.id.accountsdk_faq_back)!!.setOnClickListener(FinishFaqClickListener(this))
        // The title is set only for a real question id, since 0 cannot be passed to setText as a
        // resource.
        if (question != EMPTY_INT) {
            findViewById<TextView>(R.id.tv_faq_title)!!.setText(question)
        }
        val viewModel = ViewModelProvider(this).get(FaqViewModel::class.java)
        // The adapter is stored on the view model and attached to the list, and it is rebuilt on
        // each onCreate from the current extra.
        viewModel.adapter = FaqViewModel.FaqAdapter(answersOf(question))
        val list = findViewById<RecyclerView>(R.id.rv_faq)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = viewModel.adapter
    }
}
