/*
 * Runs the SMS code entry step of login. It binds the verify button, voice-code text and countdown
 * text to a LoginViewModel shared with the parent fragment or activity, and observes its
 * countdown, enabled and message data. The view is inflated once and reused, so listeners on the
 * input are added only the first time. While a resend is allowed, back opens a confirm dialog.
 * Choosing back there marks the fragment as exiting and forwards the key to the activity.
 */
package account.ui.login.dialog

import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics
import account.login.action.AccountRecoveryHelper
import account.login.ui.AccountBaseFragment
import account.flow.listener.screen.KeyDownHandler
import account.internal.ActionCallback
import account.internal.AgreementTextHelper
import account.ui.AccountLoginDialog
import account.ui.StateChangeListener
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.account.ui.adapter.LoginViewModel
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType

class SmsVerifyFragment : AccountBaseFragment(), View.OnClickListener, KeyDownHandler {

    lateinit var tvLoginTime: TextView
    lateinit var btnStartVerify: TextView
    lateinit var mViewModel: LoginViewModel
    private var rootView: View? = null
    @JvmField
    var etInputCode: EditText? = null

    /**
     * firstStart is cleared by the first onStart. exiting is set once the user confirms leaving
     * and is reset each time the view is created.
     */
    private var firstStart = true
    private var exiting = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resetting exiting here makes a re-created view open the back dialog again.
        mViewModel.step = 2
        exiting = false
        btnStartVerify = view.findViewById<TextView>(R.id.btn_login_get_sms)!!
        val tvVoiceCode = view.findViewById<TextView>(R.id.tv_login_voice_code)!!
        tvLoginTime = view.findViewById<TextView>(R.id.tv_remain_time)!!

        //广告直出的登录页样式
        val adLoginSession = mViewModel.adLoginSession
        // Ad session values override the layout only when set: an empty sessionToken or a zero
        // color leaves the view as inflated.
        if (adLoginSession != null) {
            //btnStartVerify文本
            if (adLoginSession.sessionToken.isNotEmpty()) {
                btnStartVerify.text = adLoginSession.sessionToken
            }

            //btnStartVerify文本颜色
            val buttonTextColor = adLoginSession.loginType
            if (buttonTextColor != 0) {
                btnStartVerify.setTextColor(buttonTextColor)
            }

            //语音验证码文本颜色
            val voiceCodeColor = adLoginSession.style
            if (voiceCodeColor != 0) {
                tvVoiceCode.setTextColor(voiceCodeColor)
            }

            //btnStartVerify背景
            val background = adLoginSession.createBackground()
            if (background != null) {
                btnStartVerify.background = background
            }
        }

        (btnStartVerify as StateChangeListener).onStateChanged(false)
        btnStartVerify.isEnabled = false

        tvVoiceCode.visibility = View.VISIBLE
        tvVoiceCode.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            //倒计时文本颜色
            val startColor = mViewModel.adLoginSession?.startColor ?: 0
            if (startColor != 0) {
                tvLoginTime.setTextColor(startColor)
            }
        }
        // Observers bound to viewLifecycleOwner go away with the view, so they don't pile up on
        // re-creation; the 60-second countdown restarts each time.
        mViewModel.countdownLive.observe(viewLifecycleOwner, CountdownObserver(this))
        mViewModel.enabledLive.observe(viewLifecycleOwner, ClearInputObserver(this))
        mViewModel.startCountdown(60L)

        // etInputCode is null only before the first onViewCreated; since rootView is reused, later
        // calls find the same EditText, and adding the watcher again would attach a second one.
        val firstInput = (etInputCode == null)
        etInputCode = view.findViewById<View>(R.id.et_input_code) as EditText
        if (firstInput) {
            AgreementTextHelper.setHintText(
                etInputCode,
                getString(R.string.accountsdk_login_verify),
                16
            )
            etInputCode?.addTextChangedListener((VerifyTextWatcher(this)))
        }

        // getInt gives 0 for a missing key, and the value is null without arguments; both keep the
        // current text, otherwise this title replaces any ad sessionToken text.
        val title: Int? = arguments?.getInt("text_btn_title")
        if (title != null && title != 0) {
            btnStartVerify.text = getString(title)
        }
        btnStartVerify.setOnClickListener(this)
        mViewModel.messageLive.observe(viewLifecycleOwner, SendCodeObserver(this))
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only intercepts back while a resend is possible and leaving has not been confirmed;
            // otherwise it returns false so the caller handles the key.
            if (mViewModel.canResend && !exiting) {
                val activity = requireActivity()
                val screenName = mViewModel.getScreenName2()
                var currentPage: AccountAccessPage? = null
                // Only the SMS_VERIFY screen gets a page record; for other screens currentPage
                // stays null and no dialog click is logged.
                if (screenName == ScreenName.SMS_VERIFY) {
                    currentPage = AccountAccessPage(
                        mViewModel.sceneType,
                        screenName
                    ).apply {
                        this.currentAlert= ScreenName.QUIT_SMS_ALERT
                    }
                    AccountStatistics.logAccessPage(currentPage)
                }
                val builder = AccountLoginDialog.DialogBuilder(activity)
                builder.canceledOnTouchOutside = false
                builder.title = activity.resources.getString(R.string.accountsdk_login_dialog_title)
                builder.message =
                    activity.resources.getString(R.string.accountsdk_login_verify_dialog_content)
                builder.cancelText = activity.resources.getString(R.string.accountsdk_back)
                builder.confirmText =
                    activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel)
                builder.horizontal = true
                // This listener and the dismiss listener share the captured currentPage, and each
                // clears it after logging so a later handler skips its log.
                builder.listener = object : AccountLoginDialog.DialogButtonListener {

                    override fun onFirstButtonClick() {
                        currentPage?.let {
                            it.elementName = "hold"
                            AccountStatistics.logAccessClick(it)
                        }
                        currentPage = null
                    }

                    override fun onSecondButtonClick() {
                    }

                    override fun onThirdButtonClick() {
                        currentPage?.let {
                            it.elementName = "back"
                            AccountStatistics.logAccessClick(it)
                        }
                        // Set before forwarding, so if the back key reaches onKeyDown again it
                        // returns false instead of opening another dialog.
                        exiting = true
                        mViewModel.setAgreementChecked(event != null)
                        activity.onKeyDown(
                            KeyEvent.KEYCODE_BACK,
                            event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
                        )
                        currentPage = null
                    }
                }
                val dialog = builder.create()
                dialog.setOnDismissListener {
                    currentPage?.let {
                        it.elementName = "key_back"
                        AccountStatistics.logAccessClick(it)
                    }
                    currentPage = null
                }
                dialog.show()
                // Consumes the key; the activity handles back only if the user chooses back in the
                // dialog.
                return true
            }
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The model is scoped to the parent fragment when there is one, else to the activity, so
        // users of that same owner share one LoginViewModel.
        mViewModel = ViewModelProvider(parentFragment ?: requireActivity()).get(
            LoginViewModel::class.java
        )

        // The view is inflated once and returned again later, which keeps etInputCode and its
        // watcher across view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.accountsdk_ad_login_screen_sms_verify_fragment,
                container,
                false
            )
        }
        return rootView!!
    }

    override fun onStart() {
        // Only the first onStart forces keyboardShowing to true; later starts keep its value.
        if (firstStart) {
            keyboardShowing = true
            firstStart = false
        }
        super.onStart()
    }


    override fun getFocusEditText(): EditText {
        // Throws if called before onViewCreated has assigned the input.
        return etInputCode!!
    }

    fun requestSmsCode(isResend: Boolean) {
        // Returns quietly when detached; otherwise the host must be a BaseAccountSdkActivity or
        // the cast throws, and nothing is sent if checkNetwork fails.
        val currentActivity = activity ?: return

        val accountBaseActivity = (currentActivity as BaseAccountSdkActivity)
        if (AccountRecoveryHelper.checkNetwork(accountBaseActivity, true)) {
            val code = etInputCode?.text
            // The input is sent as it is, even when empty; the keyboard is shown on confirm and
            // hidden on cancel.
            mViewModel.loginWithPhone(
                accountBaseActivity,
                code!!.toString(),
                isResend,
                object : ActionCallback {
                    override fun onConfirm() {
                        showKeyboard(etInputCode)
                    }

                    override fun onCancel() {
                        hideKeyboard(etInputCode)
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch.
        when (v?.id) {
            R.id.btn_login_get_sms -> {
                requestSmsCode(true)
            }
            R.id.tv_login_voice_code -> {
                // The entered code is cleared first; releaseUi runs only while attached.
                etInputCode?.setText("")
                if (activity != null) {
                    mViewModel.releaseUi(activity as BaseAccountSdkActivity)
                }
            }
            R.id.tv_remain_time -> {
                mViewModel.prepareUi(activity as BaseAccountSdkActivity)
            }
        }
    }
}
