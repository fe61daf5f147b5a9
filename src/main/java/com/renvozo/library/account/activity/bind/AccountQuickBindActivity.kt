/*
 * Shows a full-screen one-tap phone binding page for the device's mobile operator, with the number
 * from the operator's prefetcher, the operator's agreement and service text, a bind button, an SMS
 * fallback and cancel controls. onCreate needs an operator and finishes at once without one. The
 * view model is initialized from the activity before its bind data and UI mode are read, and the
 * UI mode both reshapes the top bar and title and decides how back navigation ends the page.
 * NetworkStateReceiver is told true on create and false on destroy.
 */
package com.renvozo.library.account.activity.bind


import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import account.sdk.util.AccountSdkUtils
import app.account.sdk.core.LoginExitHelper
import account.analytics.access.AccountAccessPage
import account.bind.click.QuickBindCancelListener
import account.bind.click.QuickBindSkipListener
import account.bind.click.QuickBindVerifyListener
import account.internal.AccountConfigs
import account.internal.AgreementTextHelper
import account.internal.MobileOperatorUtil
import account.quicklogin.NetworkStateReceiver
import account.quicklogin.PrefetcherRegistry
import account.net.interceptor.AccountStatistics
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    lateinit var mobileOperator: MobileOperator

    /**
     * Resolved on first use, which must come after setContentView; the !! throws if the layout
     * lacks the view.
     */
    private val tvLoginPhone by lazy {
        findViewById<TextView>(R.id.tv_login_quick_number)!!
    }

    val viewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    var requestMode = 0

    companion object {
        /**
         * @param showUnbindOldPhone 设置是否展示解绑老手机号入口，默认开启
         */
        fun createIntent(
            context: Context,
            uiMode: BindUIMode,
            bean: AccountSdkBindDataBean?,
            handleCode: String? = null,
            showUnbindOldPhone: Boolean = true
        ) = Intent(context, AccountQuickBindActivity::class.java).apply {
            // Every extra is written even when null; handle_code defaults to null and
            // show_unbind_old_phone to true.
            putExtra("UiMode", uiMode)
            putExtra("bind_data", bean)
            putExtra("handle_code", handleCode)
            putExtra("show_unbind_old_phone", showUnbindOldPhone)
        }
    }

    override fun getActivityMode(): Int = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.accountsdk_quick_bind_fullscreen)

        // Paired with the false call in onDestroy, which also runs when onCreate finishes early
        // for lack of an operator.
        NetworkStateReceiver.onNetworkChanged(true)

        // also returns the operator unchanged, so the elvis branch runs only when none is found,
        // leaving mobileOperator unset and the rest of setup skipped.
        MobileOperatorUtil.getOperator(this)
            ?.also {
                mobileOperator = it
            } ?: return finish()

        viewModel.initFromIntent(this)

        AccountStatistics.reportEventWithValue(
            SceneType.FULL_SCREEN,
            "13",
            "1",
            "C13A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )

        // 页面访问日志：一键绑定页
        account.analytics.access.AccountStatistics.logAccessPage(
            AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.QUICK_BIND)
                .apply {
                    // Marks the access as part of a login flow exactly when the bind data carries
                    // login data.
                    isLoginProcess = viewModel.bindData.loginData != null
                }
        )

        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar)!!
        // IGNORE_AND_BIND calls setButtonsVisibility with GONE then VISIBLE and gives the right
        // button the close icon; the same mode swaps the title text below.
        if (viewModel.bindUiMode === BindUIMode.IGNORE_AND_BIND) {
            topBar.setButtonsVisibility(View.GONE, View.VISIBLE)
            topBar.setRightImageResource(AccountConfigs.getCloseIcon())
        }


        val agreementTextView = findViewById<TextView>(R.id.tv_login_agreement)!!
        // 设置运营商信息
        val operatorName = mobileOperator.operatorName
        // The prefetch tag is both shown as the number and handed to the verify listener, so both
        // use one value.
        val securityPhone = PrefetcherRegistry.getPrefetcher(mobileOperator).prefetchTag

        tvLoginPhone.text = securityPhone

        // 设置协议信息
        agreementTextView.text =
            AccountSdkUtils.getOperatorAgreementName(this, operatorName)
        // Runs after the plain agreement name is set on the same view, so whatever it applies
        // comes last.
        AgreementTextHelper.setOperatorAgreement(this, agreementTextView, operatorName)

        val clickListener = QuickBindCancelListener(this)
        topBar.setOnBackClickListener(clickListener)
        topBar.setOnRightBtnClickListener(clickListener)

        // 设置服务提供商信息
        val operatorTextView = findViewById<TextView>(R.id.tv_login_operator)!!
        operatorTextView.text =
            AccountSdkUtils.getOperatorServiceName(this, operatorName)

        val content = findViewById<TextView>(R.id.accountsdk_login_top_content)!!
        if (viewModel.bindUiMode === BindUIMode.IGNORE_AND_BIND) {
            content.text =
                resources.getString(R.string.accountsdk_bind_phone_second_tilte_zh)
        }

        val bindBtn = findViewById<AccountCustomButton>(R.id.btn_bind)!!
        bindBtn.setText(R.string.accountsdk_quick_bind_button)
        bindBtn.setOnClickListener(QuickBindVerifyListener(this, securityPhone))

        // 设置短信登录按钮
        val smsLoginBtn = findViewById<View>(R.id.btn_login_with_sms)!!
        smsLoginBtn.setOnClickListener(QuickBindSkipListener(this))
        smsLoginBtn.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is forwarded, with its data, and closes this page; any other result
        // leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * super is not called, so closing is left to handleBindMode; the statistic is reported
     * afterwards in every mode.
     */
    override fun onBackPressed() {
        handleBindMode()

        AccountStatistics.reportEventWithValue(
            SceneType.FULL_SCREEN,
            "13",
            "2",
            "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
    }

    /**
     * END_BIND_PHONE finishes with the cached login, IGNORE_AND_BIND finishes as a cancel, and any
     * other mode exits the whole login flow.
     */
    fun handleBindMode() {
        when (viewModel.bindUiMode) {
            BindUIMode.END_BIND_PHONE -> {
                viewModel.finishWithCachedLogin(this)
            }
            BindUIMode.IGNORE_AND_BIND -> {
                viewModel.finishWithCancel(this)
            }
            else -> {
                LoginExitHelper.exit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkStateReceiver.onNetworkChanged(false)
    }
}
