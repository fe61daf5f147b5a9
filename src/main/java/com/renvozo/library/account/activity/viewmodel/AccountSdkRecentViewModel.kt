/*
 * Backs a list of recent accounts that can sign in again, merging cached SSO accounts and stored
 * login history into one RecyclerView adapter, and runs device-password and SSO logins for rows in
 * it. buildAdapter must run first: it assembles both lists, stores the adapter in a lateinit field
 * and launches background requests that refresh VIP data and redraw changed rows, while
 * refreshHistory and loginByRecent read that adapter. setScreenName must also come before any
 * event report, because it fills the lateinit page category and labels that onLoginSuccess uses. A
 * failed login is logged, passed to handlePhoneNumResult with a callback that retries with a
 * captcha signature, and for certain result codes the failing account is disabled or dropped from
 * the cache.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkClientConfigs
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch
import account.sdk.util.AccountSdkUtils
import account.net.interceptor.AccountStatistics
import account.login.util.LoginPlanConfig
import app.account.ui.adapter.HistoryLoginClickListener
import app.account.ui.adapter.LineCountRunnable
import app.account.ui.adapter.SsoItemClickListener
import account.login.action.AccountRecoveryHelper
import account.login.action.LoginRouter
import account.login.action.LoginSsoState
import account.ui.AccountLoginDialog
import app.language.DensityUtils

class AccountSdkRecentViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Runs the device-password and SSO login requests.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * Checks stored device passwords and fetches fresh SSO login data for the rows built in
     * buildAdapter.
     */
    private val commonModel = AccountCommonModel(application)

    /**
     * Assigned only by buildAdapter, so refreshHistory and loginByRecent throw
     * UninitializedPropertyAccessException if they are called before it.
     */
    private lateinit var adapter: RecentHistoryAdapter

    /**
     * Half-screen cards are 255dp wide, with 8dp between cards and 48dp at the outer edges.
     */
    private val halfScreenWidth = DensityUtils.dp2px(255F)

    private val itemSpacing = DensityUtils.dp2px(8F)

    private val edgeMargin = DensityUtils.dp2px(48F)

    /**
     * The most recent history account that has a device password, set by buildAdapter when silent
     * login is allowed; refreshHistory clears it and deletes it from stored history.
     */
    var pendingHistoryBean: AccountSdkUserHistoryBean? = null

    var ssoItemListener: OnSsoItemListener? = null

    var historyItemListener: OnHistoryItemListener? = null

    var screenName: ScreenName = ScreenName.RECENT
        private set

    /**
     * One of "14", "5", "6" or "15"; showHistoryLoginFailed sends its extra event only when this
     * is "15".
     */
    private lateinit var pageCategory: String

    private lateinit var devicePasswordLabel: String

    private lateinit var ssoLabel: String

    override fun getScreenName2(): ScreenName = screenName

    /**
     * Reports only "sso" and "silence" logins. For example, an SSO login whose result has a phone
     * sends the map {value=HasPhone} under ssoLabel. A device-password login sends "HasPhone" or
     * "NoPhone" as a plain value under devicePasswordLabel. Any other platform sends nothing.
     */
    override fun onLoginSuccess(platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val value = if (AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean)) "HasPhone" else "NoPhone"
        val map: HashMap<String, String> = HashMap()
        if (platform.isNotEmpty()) {
            map["value"] = value
        }
        when (platform) {
            "sso" -> AccountStatistics.reportEventWithParams(sceneType, pageCategory, "3", ssoLabel, map)
            "silence" -> AccountStatistics.reportEventWithValue(sceneType, pageCategory, "3", devicePasswordLabel, value)
        }
    }

    /**
     * Clears the history part of the list, keeping only SSO rows. If there are no SSO rows,
     * nothing would be left, so it opens the normal login flow instead.
     */
    fun refreshHistory(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatistics.reportSceneEvent(sceneType, "14", "2", "C14A2L1S4")
        pendingHistoryBean?.let {
            pendingHistoryBean = null
            AccountSdkUtils.removeUserHistory(it)
        }
        if (adapter.ssoDataBeans.isEmpty()) {
            LoginRouter.startLogin(context, loginSession, fragment)
        } else {
            // The size is read before clear() because the removal notice needs the old count: with
            // 2 SSO rows and 1 history row, this calls notifyItemRangeRemoved(2, 1).
            val size = adapter.historyLoginBeans.size
            adapter.historyLoginBeans.clear()
            adapter.layoutMode = 2
            adapter.notifyItemRangeRemoved(adapter.ssoDataBeans.size, size)
        }
    }

    /**
     * Builds the row lists. SSO accounts come first, with duplicates dropped by uid. In VIP mode,
     * history rows are enabled VIP accounts not already listed as SSO. Otherwise, only the single
     * most recent history account can be added.
     */
    fun buildAdapter(vipOnly: Boolean): RecentHistoryAdapter {
        val ssoUids = ArrayList<String>()
        val ssoUsers = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
        val historyUsers: ArrayList<AccountSdkUserHistoryBean> = ArrayList()
        val cachedBeans = LoginSsoState.filterVipBeans(vipOnly)
        // Read once, before any list is built, and used below to hide the device-password row
        // whenever VIP SSO accounts exist.
        val hasVipBeans = LoginSsoState.hasVipBean
        // Keeps the first bean for each uid, so uids [a, b, a] give two rows, a and b.
        for (dataBean in cachedBeans) {
            if (!ssoUids.contains(dataBean.uid)) {
                ssoUsers.add(dataBean)
                ssoUids.add(dataBean.uid)
            }
        }
        if (vipOnly) {
            AccountSdkUtils.getUserHistoryList()?.let { history ->
                for (dataBean in history) {
                    if (dataBean.isVip && dataBean.isEnabled && !ssoUids.contains(dataBean.uid)) {
                        historyUsers.add(dataBean)
                    }
                }
            }
        } else {
            val pendingBean = AccountSdkUtils.getRecentUserHistory()
            // The recent account qualifies only if silent login is allowed, it is marked for
            // display in recent and it has a non-empty device password. It becomes
            // pendingHistoryBean even when it is not shown as a row.
            if (LoginPlanConfig.isSilentLoginAllowed() && pendingBean != null && pendingBean.isShowInRecent) {
                val devicePassword = pendingBean.devicePassword
                if (!devicePassword.isNullOrEmpty()) {
                    pendingHistoryBean = pendingBean
                    if (!hasVipBeans && !ssoUids.contains(pendingBean.uid)) {
                        historyUsers.add(pendingBean)
                    }
                }
            }
            // pendingHistoryBean is not reset in this method, so a value left from an earlier call
            // is checked too. On success, the last row is redrawn, because history rows sit after
            // the SSO rows.
            pendingHistoryBean?.let { historyLoginBean ->
                viewModelScope.launch {
                    val result = commonModel.checkDevicePassword(historyLoginBean)
                    if (result.isSuccess) {
                        adapter.notifyItemChanged(adapter.itemCount - 1)
                    }
                }
            }
            if (ssoUsers.isNotEmpty()) {
                viewModelScope.launch {
                    // Maps client_id to access_token; if two accounts share a client_id,
                    // associateTo keeps the later token.
                    val clientMap = ssoUsers.associateTo(HashMap<String, String>()) { it.client_id to it.access_token }
                    val asResponse = commonModel.requestSsoLoginData(clientMap)
                    if (!asResponse.isSuccess) {
                        return@launch
                    }
                    // Each SSO row is matched to the returned list by equals. A match copies its
                    // vip data and redraws the row at the same index, which is correct because SSO
                    // rows take positions 0 to ssoSize - 1. The returned list then replaces the
                    // cached SSO beans.
                    asResponse.response?.access_token_list?.let { list ->
                        ssoUsers.forEachIndexed { index, data ->
                            val listIndex = list.indexOf(data)
                            if (listIndex != -1) {
                                data.vip = list[listIndex].vip
                                adapter.notifyItemChanged(index)
                            }
                        }
                        LoginSsoState.setSsoBeans(list)
                    }
                }
            }
        }
        adapter = RecentHistoryAdapter(ssoUsers, historyUsers)
        return adapter
    }

    /**
     * Resets the session's agreement, auto-login and keep-alive flags before routing. It pre-fills
     * remark with the phone number of the first history row only when that row came from a phone
     * or password login, not SSO, silent or third-party.
     */
    fun loginByRecent(context: Context, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatistics.reportSceneEvent(sceneType, "14", "2", "C14A2L1S5")
        loginSession.agreementChecked = false
        loginSession.autoLogin = false
        loginSession.keepAlive = false
        if (adapter.historyLoginBeans.isNotEmpty()) {
            val historyBean = adapter.historyLoginBeans[0]
            val platform = historyBean.platform
            if ("sso" != platform && "silence" != platform && !AccountSdkPlatform.isThirdLogin(historyBean.platform, AccountSdkClientConfigs.getInstance())) {
                loginSession.remark = historyBean.phone
            }
        }
        LoginRouter.routeWithHistory(context, loginSession, fragment, null)
    }

    /**
     * The dialog has one confirm button, which runs block. The other button callbacks do nothing,
     * and a touch outside closes the dialog without running block.
     */
    fun showHistoryLoginFailed(activity: BaseAccountSdkActivity, block: () -> Unit) {
        if ("15" == pageCategory) {
            AccountStatistics.reportFullScreenEvent("15", null, "C15A1L2")
        }
        AccountLoginDialog.DialogBuilder(activity).apply {
            canceledOnTouchOutside = true
            message = activity.getString(R.string.accountsdk_history_login_failed_tip)
            showCancelButton = false
            confirmText = activity.resources.getString(R.string.accountsdk_sure)
            listener = object : AccountLoginDialog.DialogButtonListener {
                override fun onFirstButtonClick() {
                    block()
                }

                override fun onSecondButtonClick() = Unit

                override fun onThirdButtonClick() = Unit
            }
        }.create().show()
    }

    /**
     * An empty device password shows the failure dialog at once and sends no request. Otherwise a
     * loading dialog covers the request, and it is dismissed after both the success and the
     * failure branch.
     */
    fun loginByDevicePassword(
        baseActivity: BaseAccountSdkActivity,
        userHistoryBean: AccountSdkUserHistoryBean,
        captchaSigned: String? = null,
        block: () -> Unit
    ) {
        val devicePassword = userHistoryBean.devicePassword
        if (devicePassword.isNullOrEmpty()) {
            showHistoryLoginFailed(baseActivity, block)
            return
        }
        viewModelScope.launch {
            baseActivity.showLoadingDialog()
            val response = loginModel.devicePasswordLogin(userHistoryBean, captchaSigned)
            if (response.isSuccess) {
                // The !! relies on a successful result always carrying a response body.
                val loginSuccessBean = response.response!!
                handleLoginSuccess(baseActivity, "silence", "silence", loginSuccessBean)
            } else {
                account.analytics.access.AccountStatistics.logLoginResultWithDefaults(
                    sceneType,
                    screenName,
                    "silence",
                    null,
                    response.meta.code,
                    null, 0
                )
                // The callback retries the same login with the signature made from the code
                // handlePhoneNumResult returns, so a captcha step loops back into this method.
                handlePhoneNumResult(baseActivity, response.meta, "", "") { code, _ ->
                    loginByDevicePassword(baseActivity, userHistoryBean, AccountRecoveryHelper.signature(code), block)
                }
                // 禁用设备密码并标记需要刷新
                if (response.meta.code == 43001) {
                    // updateUserHistory saves both flags; the dialog's confirm button then runs
                    // block.
                    userHistoryBean.isDevicePasswordEnable = false
                    userHistoryBean.isRefreshDevicePassword = true
                    AccountSdkUtils.updateUserHistory(userHistoryBean)
                    showHistoryLoginFailed(baseActivity, block)
                }
            }
            baseActivity.dismissLoadingDialog()
        }
    }

    /**
     * Mirrors loginByDevicePassword for an SSO account. There is no up-front check, and a failure
     * with code 40402 removes the account from the SSO cache.
     */
    fun loginBySso(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captchaSigned: String? = null
    ) {
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val accessTokenResult = loginModel.ssoLogin(ssoLoginData, captchaSigned)
            if (accessTokenResult.isSuccess) {
                handleLoginSuccess(baseAccountSdkActivity, "sso", "sso", accessTokenResult.response!!)
            } else {
                account.analytics.access.AccountStatistics.logLoginResultWithDefaults(
                    sceneType,
                    screenName,
                    "sso",
                    "",
                    accessTokenResult.meta.code,
                    null, 0
                )
                handlePhoneNumResult(baseAccountSdkActivity, accessTokenResult.meta, "", "") { code, _ ->
                    loginBySso(baseAccountSdkActivity, ssoLoginData, AccountRecoveryHelper.signature(code))
                }
                // 从缓存中移除该SSO账号
                if (accessTokenResult.meta.code == 40402) {
                    // Locking the LoginSsoState class object makes the edit of allBeans exclusive
                    // against any other code that locks the same object. setSsoBeans runs only if
                    // the bean was actually present.
                    synchronized(LoginSsoState::class.java) {
                        LoginSsoState.allBeans?.let {
                            if (it.remove(ssoLoginData)) {
                                LoginSsoState.setSsoBeans(it)
                            }
                        }
                    }
                }
            }
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * Must be called before any event is reported, since pageCategory and the labels are lateinit;
     * HALF_SSO and SSO set no devicePasswordLabel and the device-password screens set no ssoLabel, so
     * reporting the other platform there would throw.
     */
    fun setScreenName(screenName: ScreenName) {
        this.screenName = screenName
        // Screens outside these cases change only screenName and keep whatever category and labels
        // were set before, if any.
        when (screenName) {
            ScreenName.RECENT -> {
                pageCategory = "14"
                devicePasswordLabel = "C14A3L1"
                ssoLabel = "C14A3L2"
            }
            ScreenName.HALF_SSO, ScreenName.SSO -> {
                pageCategory = "5"
                ssoLabel = "C5A3L1"
            }
            ScreenName.HALF_DEVICE_PASSWORD -> {
                pageCategory = "6"
                devicePasswordLabel = "C6A3L1"
            }
            ScreenName.HOST_DEVICE, ScreenName.SWITCH -> { // the switch-account page (category 15)
                pageCategory = "15"
                devicePasswordLabel = "C15A3L1"
            }
            else -> {
            }
        }
    }

    /**
     * Positions 0 to ssoSize - 1 bind SSO rows, and the rest bind history rows at position minus
     * ssoSize. Every row uses the same layout and view holder.
     */
    inner class RecentHistoryAdapter(
        val ssoDataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>,
        val historyLoginBeans: ArrayList<AccountSdkUserHistoryBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var layoutMode: Int = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.account_sdk_recent_item, parent, false)
            return RecentViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val recentViewHolder = holder as RecentViewHolder
            val params = recentViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (sceneType == SceneType.HALF_SCREEN) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = halfScreenWidth

                // 宽度固定255
                params.leftMargin = if (position == 0) edgeMargin else itemSpacing // 首项间距48，之后的8
                // With one item, position 0 gets a left margin of 48 and a right margin of 8,
                // because the last-item rule needs position > 0. With three items, the margins are
                // 48/8, 8/8 and 8/48.
                params.rightMargin = if (itemCount == position + 1 && position > 0) edgeMargin else itemSpacing // 末项间距48，其他8
            } else {
                // In other scenes, rows stack with an 8dp gap below each row except the last.
                params.bottomMargin =
                    if (position == itemCount - 1) 0 else DensityUtils.dp2px(8F)
            }
            // The params are assigned back so the changed margins and size are applied to the
            // view.
            recentViewHolder.itemView.layoutParams = params
            val ssoSize = ssoDataBeans.size
            if (position < ssoSize) {
                val dataBean = ssoDataBeans[position]
                AccountSdkUtils.loadAvatar(recentViewHolder.avatarView, dataBean.icon)
                recentViewHolder.itemView.setOnClickListener(SsoItemClickListener(this@AccountSdkRecentViewModel, dataBean))
                // Visibility is set on every bind because recycled holders may still show the
                // previous row's icon.
                val vipIcon = dataBean.vip?.vipIcon
                if (vipIcon.isNullOrEmpty()) {
                    recentViewHolder.vipIconView.visibility = View.GONE
                } else {
                    recentViewHolder.vipIconView.visibility = View.VISIBLE
                    AccountSdkUtils.loadImage(recentViewHolder.vipIconView, vipIcon)
                }
                recentViewHolder.nickNameView.text = dataBean.screen_name
                val context = recentViewHolder.platformNameView.context
                recentViewHolder.platformNameView.text =
                    context.getString(R.string.account_sdk_login_by_app, dataBean.app_name)
            } else {
                val historyBean = historyLoginBeans[position - ssoSize]
                AccountSdkUtils.loadAvatar(recentViewHolder.avatarView, historyBean.avatar)
                recentViewHolder.itemView.setOnClickListener(HistoryLoginClickListener(this@AccountSdkRecentViewModel, historyBean))
                val vipIcon = historyBean.vip?.vipIcon
                if (vipIcon.isNullOrEmpty()) {
                    recentViewHolder.vipIconView.visibility = View.GONE
                } else {
                    recentViewHolder.vipIconView.visibility = View.VISIBLE
                    AccountSdkUtils.loadImage(recentViewHolder.vipIconView, vipIcon)
                }
                recentViewHolder.nickNameView.text = historyBean.screen_name
                val application = getApplication<Application>()
                val context = recentViewHolder.platformNameView.context
                // Without a stored login-history text, the row reads as the last login through
                // this app, named by its application label.
                if (historyBean.loginHistory.isNullOrEmpty()) {
                    recentViewHolder.platformNameView.text = context.getString(
                        R.string.account_sdk_last_login,
                        context.getString(application.applicationInfo.labelRes)
                    )
                } else {
                    recentViewHolder.platformNameView.text = historyBean.loginHistory
                }
            }
            if (sceneType == SceneType.HALF_SCREEN) {
                // Runs later on the view's message queue, after this bind returns, with the holder
                // and the adapter.
                recentViewHolder.itemView.post(LineCountRunnable(recentViewHolder, this))
            }
        }

        override fun getItemCount(): Int = ssoDataBeans.size + historyLoginBeans.size
    }

    inner class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! calls require the item layout to contain all four ids; a missing one throws when
         * the holder is created.
         */
        val avatarView: ImageView = itemView.findViewById<ImageView>(R.id.iv_head)!!
        val nickNameView: TextView = itemView.findViewById<TextView>(R.id.tv_nick_name)!!
        val platformNameView: TextView = itemView.findViewById<TextView>(R.id.tv_platform_name)!!
        val vipIconView: ImageView = itemView.findViewById<ImageView>(R.id.iv_vip_icon)!!
    }

    /**
     * Type of ssoItemListener; it receives the SSO account the user selected.
     */
    fun interface OnSsoItemListener {
        fun onSsoItemSelected(dataBean: AccountSdkLoginSsoCheckBean.DataBean)
    }

    /**
     * Type of historyItemListener; it receives the history account the user selected.
     */
    fun interface OnHistoryItemListener {
        fun onHistoryItemSelected(historyBean: AccountSdkUserHistoryBean)
    }
}
