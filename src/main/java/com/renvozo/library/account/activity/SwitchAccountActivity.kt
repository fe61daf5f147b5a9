/*
 * Lists the locally saved account histories so the user can switch to one of them, remove entries
 * or open another login flow. onCreate asks SwitchAccountViewModel to load the list, binds its
 * historyAdapter to the RecyclerView and wires the selection and deletion callbacks. Selecting an
 * entry tries AccountSdkRecentViewModel's device-password login and falls back to
 * openLoginSession. AccountStatistics.sceneSwitch is set in onCreate and cleared in onDestroy. On
 * finish the activity returns RESULT_OK carrying either a web-bridge script or a reload flag,
 * chosen by whether the access token still equals SwitchAccountHandler.sessionId.
 */
package com.renvozo.library.account.activity

import app.account.sdk.core.LoginExitHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkClientConfigs
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import app.language.DensityUtils
import account.sdk.util.AccountSdkUtils
import account.flow.AccountActivityStack
import account.flow.SwitchBackClickListener
import account.flow.SwitchEditClickListener
import account.flow.SwitchOtherLoginClickListener
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import app.account.ui.adapter.UserHistoryAdapter
import app.account.ui.adapter.UserHistoryCallback
import account.analytics.access.AccountAccessPage
import account.analytics.access.AccountStatistics.logAccessPage
import account.analytics.access.AccountStatistics.logFullClickWithDefaults
import account.session.AccountSession
import account.session.LoginConfig
import account.net.interceptor.AccountStatistics
import account.internal.JsonUtils
import account.login.action.LoginRouter
import account.webbridge.scheme.SwitchAccountHandler
import account.ui.VerticalFlipImageSpan

class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    private var startTime: Long = 0

    /**
     * Scoped to this activity, so the adapter it holds is the same object that onCreate binds and
     * that onBackPressed and onDelete later mutate.
     */
    val viewModel: SwitchAccountViewModel by lazy {
        ViewModelProvider(this).get(SwitchAccountViewModel::class.java)
    }
    /**
     * The screen name is applied once, on first access, before any login call runs through this
     * model.
     */
    private val loginViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java).apply {
            setScreenName(ScreenName.SWITCH)
        }
    }
    /**
     * These lazy views call findViewById with a non-null assertion, so they must not be touched
     * before setContentView in onCreate.
     */
    val topBar: AccountSdkNewTopBar by lazy {
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)!!
    }
    private val btnLoginOtherAccount: TextView by lazy {
        findViewById<TextView>(R.id.btn_login_other_account)!!
    }
    val tvClearHint: TextView by lazy {
        findViewById<TextView>(R.id.tv_clear_hint)!!
    }
    override fun getRequestType(): Int {
        return 15
    }

    override fun getActivityMode(): Int {
        return 15
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate; this also runs when onCreate returned early for a
        // logged-out user.
        AccountStatistics.sceneSwitch = false
    }

    override fun finish() {
        val intent = intent
        // Turns the caller's handle code into a JavaScript literal; a missing extra becomes the
        // empty quoted string "".
        val handleCode = toJsHandlerLiteral(intent.getStringExtra("handle_code") ?: "")
        val scrip: String
        // Exactly one outcome is stored on the result intent: a changed token older than the
        // threshold sets reload_web_view, a changed token within it posts is_switch 1 with the new
        // tokens, and an unchanged token posts is_switch 0.
        if (SwitchAccountHandler.sessionId != AccountSession.getAccessToken()) {
            // 切换超过3分钟则让网页重新加载
            if (System.currentTimeMillis() - SwitchAccountHandler.lastSwitchTime >= 180000L) {
                intent.putExtra("reload_web_view", true)
            } else {
                scrip = "javascript:WebviewJsBridge.postMessage({handler: $handleCode, data:${
                    JsonUtils.toJson(mapOf(
                        "is_switch" to 1,
                        "access_token" to AccountSession.getAccessToken(),
                        "refresh_token" to AccountSession.getRefreshToken(),
                        "expires_at" to AccountSession.getExpiresAt(),
                        "refresh_expires_at" to AccountSession.getRefreshExpiresAt()
                    ))
                }});"
                intent.putExtra("js_script", scrip)
            }
        } else {
            scrip = "javascript:WebviewJsBridge.postMessage({handler: $handleCode, data:{\"is_switch\":0}});"
            intent.putExtra("js_script", scrip)
        }
        // The result is set again here because the intent may have gained extras above; it must
        // come before super.finish to reach the caller.
        setResult(Activity.RESULT_OK, intent)
        super.finish()
        // The top of the shared activity stack decides the exit animation; if it is null or has no
        // animation of its own, the slide-out-right transition is used.
        val lastActivity =
            AccountActivityStack.activities.last as BaseAccountLoginRegisterActivity?
        if (!(lastActivity?.hasExitAnimation() ?: false)) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A logged-out user has nothing to switch from, so the activity closes at once; finish
        // still posts is_switch according to the token check.
        if (!AccountSession.isLoggedIn()) {
            finish()
            return
        }

        // Portrait is forced on every API level except 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        AccountStatistics.sceneSwitch = true
        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        val loginOtherButton = findViewById<TextView>(R.id.btn_login_other_account)!!

        if (!intent.getBooleanExtra("editable", false)) {
            //初始不进入编辑模式时，不展示文字按钮
            topBar.setRightTitle("")
        }

        //加载本地用户信息列表
        viewModel.getAvailableHistoryBeanList(
            intent.getBooleanExtra(
                "only_show_vip",
                false
            )
        )
        // The back and edit listeners receive this activity; the edit listener also gets the
        // login-other button so it can change that button when edit mode toggles.
        topBar.setOnBackClickListener(SwitchBackClickListener(this))
        topBar.setOnRightTitleClickListener(SwitchEditClickListener(this, loginOtherButton))
        recyclerView.adapter = viewModel.historyAdapter
        // The callbacks are attached after the load request, so any rows they act on come from the
        // list that getAvailableHistoryBeanList fills.
        viewModel.historyAdapter.itemListener = object : UserHistoryCallback {
            override fun onSelect(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                logFullClickWithDefaults(ScreenName.SWITCH, "login", null)
                val devicePassword = accountSdkUserHistoryBean.devicePassword;
                // With no stored device password there is nothing to log in with, so the failure
                // prompt is shown and its callback opens the normal login flow.
                if (devicePassword.isNullOrEmpty()) {
                    loginViewModel.showHistoryLoginFailed(this@SwitchAccountActivity) {
                        openLoginSession()
                    }
                } else {
                    // The trailing lambda runs when the device-password login cannot finish,
                    // sending the user to openLoginSession.
                    loginViewModel.loginByDevicePassword(this@SwitchAccountActivity, accountSdkUserHistoryBean, null) {
                        //进入登陆页
                        AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L2S1")
                        openLoginSession()
                    }
                }
                // Reported in both branches straight after the login attempt starts, without
                // waiting for its result.
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S4")
            }

            override fun onDelete(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S7")
                logFullClickWithDefaults(ScreenName.SWITCH, "clear", null)
                // Removed from persistent storage first, then from the adapter's list, so the row
                // and the saved history stay in step.
                AccountSdkUtils.removeUserHistory(accountSdkUserHistoryBean)
                viewModel.historyAdapter.removeItem(accountSdkUserHistoryBean)
                // For example, 3 rows minus 1 leaves 2, so the hint stays visible; 2 rows minus 1
                // leaves 1, so it is hidden.
                tvClearHint.visibility =
                    if (viewModel.historyAdapter.itemCount > 1) View.VISIBLE else View.GONE
            }
        }
        ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)?.apply drawable@{
            val dp36 = DensityUtils.dp2px(36f)
            setBounds(0, 0, dp36, dp36)
            // The leading space is a placeholder: the span over index 0 to 1 swaps it for the 36dp
            // icon, leaving the label text after it.
            SpannableString(" ${getString(R.string.accountsdk_login_other_account)}")
                .apply {
                    setSpan(
                        VerticalFlipImageSpan(this@drawable, false),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    loginOtherButton.text = this
                }
        }
        loginOtherButton.setOnClickListener(SwitchOtherLoginClickListener(this))
        AccountStatistics.reportFullScreenEventWithValue("15",
            null,
            "C15A1L1",
            null)
        // Sets RESULT_OK early so a close that skips the extras still reports OK; finish replaces
        // it with the enriched intent.
        setResult(Activity.RESULT_OK, intent)
        val locale = AccountLanauageUtil.getLocaleLanguage()
        val isChineseLang =
            TextUtils.equals("zh-Hans", locale) || TextUtils.equals(
                "zh-Hant",
                locale
            ) || TextUtils.equals("zh-Hant-HK", locale)
        // Only the three Chinese locale tags keep the layout's text size; every other locale gets
        // 14sp.
        if (!isChineseLang) {
            loginOtherButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        logAccessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SWITCH))
    }

    private fun toJsHandlerLiteral(code: String): String {
        if (code.toLongOrNull() != null) return code
        val sb = StringBuilder("\"")
        for (c in code) {
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '%' ||
                c.code < 0x20 || c == '\u2028' || c == '\u2029'
            ) {
                sb.append(String.format("\\u%04x", c.code))
            } else {
                sb.append(c)
            }
        }
        return sb.append('"').toString()
    }

    /**
     * Builds a half-screen session carrying the current access token, tagged with the extraMessage
     * "switch".
     */
    fun openLoginSession() {
        val loginConfig = LoginConfig(UI.HALF_SCREEN)
        val loginSession = LoginSession(loginConfig)
        loginSession.accessToken = AccountSession.getAccessToken()
        loginSession.extraMessage = "switch"
        val recentUserHistory = AccountSdkUtils.getRecentUserHistory()
        // Without any recent history the router is used, with the bound phone as the remark.
        if (recentUserHistory == null) {
            loginSession.remark = AccountSession.getUserBindPhone2()
            LoginRouter.routeWithHistory(this, loginSession, null, null)
            return
        }
        val hasPhone = !TextUtils.isEmpty(recentUserHistory.phone)
        val hasEmail = !TextUtils.isEmpty(recentUserHistory.email)
        val platform = recentUserHistory.platform
        val isThirdLogin = AccountSdkPlatform.isThirdLogin(platform, AccountSdkClientConfigs.getInstance())
        // The email screen opens only for a non-third-party entry that has an email and no phone.
        // An email-only password account goes there in a full-screen copy of the session, while an
        // entry with both phone and email goes to the router.
        if (isThirdLogin || !hasEmail || hasPhone) {
            loginSession.remark = AccountSession.getUserBindPhone2()
            LoginRouter.routeWithHistory(this, loginSession, null, null)
        } else {
            val intent = Intent(this,AccountSdkLoginEmailActivity::class.java)
            intent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN))
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // In manage mode back only leaves that mode: the hint is hidden, the login-other button
        // and edit title come back, and every row from position 0 is redrawn with the flag
        // switched off.
        if (viewModel.historyAdapter.manageMode) {
            tvClearHint.visibility = View.GONE
            btnLoginOtherAccount.visibility = View.VISIBLE
            topBar.setRightTitle(getString(R.string.account_edit))
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S3")
            viewModel.historyAdapter.manageMode = !viewModel.historyAdapter.manageMode
            viewModel.historyAdapter.notifyItemRangeChanged(DEFAULT_POSITION,
                viewModel.historyAdapter.itemCount)
        } else {
            //返回键直接退出sdk
            AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            // Outside manage mode back leaves the whole login flow, not just this screen.
            LoginExitHelper.exit()
        }
        // Logged for both branches.
        logFullClickWithDefaults(ScreenName.SWITCH, "key_back", null)
    }

    /** Drops the entry (matched by uid) from the list and tells the adapter which row went. */
    private fun UserHistoryAdapter.removeItem(history: AccountSdkUserHistoryBean) {
        // indexOf compares by equals and takes the first match; a null list or an absent entry
        // yields -1, so nothing is removed or notified.
        val index = histories?.indexOf(history) ?: -1
        if (index >= 0) {
            histories!!.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
