/*
 * Shows a half-screen page that offers to bind the phone number prefetched for the device's mobile
 * operator. It sends the close, dismiss, SMS, bind and back-key paths to listeners and to the view
 * model. onCreate and onDestroy call NetworkStateReceiver.onNetworkChanged with true and then
 * false, around the fragment's whole lifetime. setupViews resolves the operator and must run
 * before any method that reads currentOperator. handleBindAction uses viewModel.bindUiMode to
 * choose how the page is left, and both reportBindScene and onKeyDown go through it.
 */
package com.renvozo.library.account.activity.screen.fragment

import account.sdk.util.AccountSdkUtils

import account.internal.AccountConfigs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountHalfScreenTitleView
import account.flow.listener.screen.KeyDownHandler
import account.flow.listener.screen.QuickBindClickListener
import account.flow.listener.screen.QuickBindConfirmClickListener
import account.flow.listener.screen.QuickBindDismissClickListener
import account.flow.listener.screen.QuickBindOperatorClickListener
import account.login.ui.AccountBaseFragment
import account.net.interceptor.AccountStatistics
import account.session.AccountSession
import account.internal.AgreementTextHelper
import account.internal.MobileOperatorUtil
import account.quicklogin.NetworkStateReceiver
import account.quicklogin.PrefetcherRegistry

/**
 * 一键绑定手机号码页面
 */
internal class QuickBindDialogFragment : AccountBaseFragment(), KeyDownHandler {

    /**
     * Created lazily on first access and scoped to this fragment through ViewModelProvider(this).
     * onViewCreated is the first place that reads it.
     */
    val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    // 当前选中的运营商
    lateinit var currentOperator: MobileOperator

    /** Failed one-click token fetches; the third one falls back to the fail dialog. */
    @JvmField
    var failCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must run before setupViews, because setupViews reads viewModel.bindUiMode to decide
        // whether the right-hand dismiss button appears.
        viewModel.initFromIntent(requireActivity())
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // 设置标题行
        val titleView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)!!
        titleView.apply {
            setOnCloseListener(QuickBindConfirmClickListener(this@QuickBindDialogFragment))

            // Only IGNORE_AND_BIND mode adds the right-side dismiss button and close icon. In
            // every other mode the title view's own button visibility is left as it is.
            if (viewModel.bindUiMode == BindUIMode.IGNORE_AND_BIND) {

                setOnRightBtnClickListener(QuickBindDismissClickListener(this@QuickBindDialogFragment))
                setButtonsVisibility(View.GONE, View.VISIBLE)
                setRightImageResource(AccountConfigs.getCloseIcon())
            }
        }

        // 设置展示当前手机号码
        val phoneNumberTv: TextView = view.findViewById<TextView>(R.id.tv_login_quick_number)!!

        // The SMS button is wired before the operator lookup, so it already has a listener even if
        // the lookup fails and the page finishes.
        view.findViewById<View>(R.id.btn_login_with_sms)!!
            .setOnClickListener(QuickBindOperatorClickListener(this@QuickBindDialogFragment))

        // If no operator is found, the page finishes and setupViews returns at once. The number,
        // operator name, agreement, bind button and show event are then never set, and
        // currentOperator stays uninitialized.
        val operator = MobileOperatorUtil.getOperator(activity) ?: run {
            finishActivity()
            return
        }
        currentOperator = operator

        // The number shown comes from this operator's prefetcher. The same value is handed to
        // QuickBindClickListener, so the bind uses exactly the number the user saw.
        val prefetcher = PrefetcherRegistry.getPrefetcher(operator)
        val phoneNumber = prefetcher.prefetchTag
        phoneNumberTv.text = phoneNumber

        (view.findViewById<View>(R.id.tv_login_operator) as TextView).apply {
            text = AccountSdkUtils.getOperatorServiceName(requireActivity(), operator.operatorName)
        }


        (view.findViewById<View>(R.id.tv_quick_login_agreement) as TextView).also {
            AgreementTextHelper.setOperatorAgreement(
                activity,
                it,
                currentOperator.operatorName ?: ""
            )
        }

        // 设置一键登录按钮标题
        (view.findViewById<View>(R.id.btn_login_quick) as AccountCustomButton).apply {
            this.setText(R.string.accountsdk_quick_bind_button)
            // The subtitle changes only when session data exists and dialogBindSubTitle is a
            // nonzero resource id. A value of 0 counts as no subtitle and leaves the title view
            // unchanged.
            AccountSession.getSessionData()
                ?.dialogBindSubTitle
                ?.takeIf { it != 0 }
                ?.let {
                    titleView.setSubTitle(getString(it))
                }

            setOnClickListener(QuickBindClickListener(this@QuickBindDialogFragment, phoneNumber))
        }


        // Reports that the page was shown, tagged with the operator's statistics name.
        AccountStatistics.reportSceneEvent(
            SceneType.HALF_SCREEN,
            "13",
            "1",
            "C13A1L1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
    }


    /**
     * If this fragment is the host's top fragment, it is popped so the activity stays open. With
     * no host, or when it is not on top, the base finish runs instead.
     */
    override fun finishActivity() {
        val activity = hostActivity
        if (activity != null && activity.isTopFragment(this)) {
            activity.popFragment()
        } else {
            super.finishActivity()
        }
    }

    /**
     * The back key reports an event and then runs the same exit as the bind path. The method
     * returns false in every case.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountStatistics.reportSceneEvent(
            SceneType.HALF_SCREEN,
            "13",
            "2",
            "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        handleBindAction()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the false call in onDestroy, so the receiver is told true only while this
        // fragment exists.
        NetworkStateReceiver.onNetworkChanged(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        NetworkStateReceiver.onNetworkChanged(false)
    }

    /**
     * The exit action runs first and the event is reported after it. For example, in
     * DONOT_RESET_LOGIN mode finishWithCachedLogin runs, and then the code ending in S4 is sent,
     * because only CANCEL_AND_BIND selects S3.
     */
    fun reportBindScene() {
        handleBindAction()
        AccountStatistics.reportSceneEvent(
            SceneType.HALF_SCREEN,
            "13",
            "2",
            if (viewModel.bindUiMode == BindUIMode.CANCEL_AND_BIND) {
                "C13A2L1S3"
            } else {
                "C13A2L1S4"
            },
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
    }

    fun handleBindAction() {
        // There are three outcomes. CANCEL_AND_BIND and DONOT_RESET_LOGIN hand the exit to the
        // view model, and IGNORE_AND_BIND or any other mode only finishes this page.
        when (viewModel.bindUiMode) {
            BindUIMode.CANCEL_AND_BIND -> {
                viewModel.finishWithCancel(requireActivity())
            }
            BindUIMode.DONOT_RESET_LOGIN -> {
                // The cast requires the host activity to be a BaseAccountSdkActivity, otherwise a
                // ClassCastException is thrown.
                viewModel.finishWithCachedLogin(requireActivity() as BaseAccountSdkActivity)
            }
            else -> {
                finishActivity()
            }
        }
    }
}
