/*
 * Refreshes the account SDK's server-driven configuration in the background and keeps local state
 * in step with it. refreshConfiguration runs one IO coroutine that fetches the app config and
 * writes its fields into the "initConfig" and "PlatformSupport" preferences and into in-memory
 * holders such as LoginPlanConfig and PageIconConfigs. After the config step, whether or not the
 * fetch succeeded, the same coroutine pre-fetches the phone number and makes sure a single network
 * callback is registered. Only when the locale language differs from the one kept in
 * appContextLanguage does it go on to migrate a legacy device password and check it. getAreaCode
 * is a separate fire-and-forget request that overwrites areaCode.
 */
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.SwitchAccountModel
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkDevicePasswordBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountLogReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import account.sdk.util.AccountSdkUtils
import account.internal.NetworkStateReceiver as AccountNetworkStateReceiver
import account.internal.JsonUtils
import account.login.action.PageIconConfigs
import account.login.util.BackgroundImageLoader
import account.login.util.LoginPlanConfig
import account.model.NamedOption
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import account.quicklogin.NetworkStateReceiver as QuickLoginNetworkMonitor
import app.account.request.RequestHelper
import account.session.AccountSession
import app.support.context.AppContext2
import com.renvozo.account.util.CommonUtils

object AccountSdkConfigurationUtil {

    /**
     * Written by getAreaCode from an IO coroutine, so it keeps this starting value only until that
     * request completes.
     */
    @JvmField
    var areaCode: String? = "86" // 区号

    @JvmStatic
    fun refreshConfiguration(context: Context) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) AccountSdkLog.logInfo("refreshConfiguration ...")
        // The coroutine captures only the Application, not the passed context, so the caller's
        // context is not held while the work runs.
        val application = context.applicationContext as Application

        // GlobalScope ties this work to no lifecycle, so it continues after the caller is gone,
        // and concurrent calls run independently.
        GlobalScope.launch(Dispatchers.IO) {
            val accountCommonModel = AccountCommonModel(application)

            // 请求参数
            val map = RequestHelper.getCommonParams()
            if (!AccountSession.getAvailablePlatforms()
                    .contains(AccountSdkPlatform.HUAWEI)
            ) {
                map["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
            }

            val service = ServiceFactory.INSTANCE.createService(
                AccountSession.getApiBaseUrl(),
                AccountApi::class.java
            )

            val apiResult = AccountSdkUtils.handleHttpException(
                application,
                "AccountCommonModel#requestCheckOffline"
            ) {
                service.getAppConfig(map)
            }

            // Only a successful result yields a response; on failure the whole preference block
            // below is skipped, and success also decides the network receiver's flag further down.
            val success = apiResult.isSuccess
            val response: AccountSdkConfigBean.Response? = if (success) {
                apiResult.response
            } else {
                null
            }

            response?.let {
                val configPreferences = CommonUtils.getPreferences("initConfig")
                val tempEditor = configPreferences.edit()

                val openHistory = it.open_login_history
                // Only the value 1 turns history login on. Any other value stores false, but only
                // 0 also clears the saved history at the end of this block; for example, 2 gives
                // false while keeping the list.
                tempEditor.putBoolean("historyLoginOpen", openHistory == 1)

                tempEditor.putInt("need_phone", it.need_phone)
                tempEditor.putInt("mainland_login_plan", it.mainland_login_plan)

                val uploadPhoneBook = it.upload_phone_book
                tempEditor.putBoolean("upload_phone_book", uploadPhoneBook == 1)
                tempEditor.putInt(
                    "upload_phone_book_second",
                    it.upload_phone_book_second
                )

                // Unlike the ==1 checks above, any nonzero value counts as on here: 2 gives true
                // and 0 gives false.
                tempEditor.putBoolean(
                    "policy_check_zh",
                    it.policyCheckZH != 0
                )
                tempEditor.putBoolean(
                    "policy_check_en",
                    it.policyCheckEN != 0
                )
                tempEditor.putInt("operators_after", it.operatorsAfter)

                val oldUrl =
                    CommonUtils.getStringPref("initConfig", "background_image", null)
                // The background image is handled only when its URL differs from the stored one.
                // The new value is stored even if it is empty, but a load is scheduled only for a
                // non-empty URL.
                if (!TextUtils.equals(it.backgroundImage, oldUrl)) {
                    tempEditor.putString("background_image", it.backgroundImage)
                    if (!TextUtils.isEmpty(it.backgroundImage)) {
                        val backgroundImageLoader =
                            BackgroundImageLoader(application, it)
                        // The loader runs on the main thread about ten seconds later,
                        // independently of this coroutine.
                        Handler(Looper.getMainLooper()).postDelayed(
                            backgroundImageLoader,
                            10_000L
                        )
                    }
                }

                if (it.policyConfig != null) {
                    // Holding the NamedOption class lock keeps the stored JSON and
                    // LoginPlanConfig.historyLoginList from being set while other code holding the
                    // same lock is running.
                    synchronized(NamedOption::class.java) {
                        tempEditor.putString(
                            "policy_config",
                            JsonUtils.toJson(it.policyConfig)
                        )
                        LoginPlanConfig.historyLoginList = it.policyConfig
                    }
                }

                val iconInfo: AccountSdkConfigBean.IconInfo? = it.getPageBottomIconConfig()
                if (iconInfo != null) {
                    tempEditor.putString("page_bottom_icon_config", JsonUtils.toJson(iconInfo))

                    val temp = PageIconConfigs.sCachedIconInfo
                    // Only non-null page entries replace the cached ones, so a partial server
                    // config keeps earlier values for the other pages. sIsInit is set under the
                    // same lock after the merge.
                    synchronized(temp) {
                        if (iconInfo.page_safety != null) {
                            temp.page_safety = iconInfo.page_safety
                        }
                        if (iconInfo.page_email != null) {
                            temp.page_email = iconInfo.page_email
                        }
                        if (iconInfo.page_ex_login_history != null) {
                            temp.page_ex_login_history = iconInfo.page_ex_login_history
                        }
                        if (iconInfo.page_phone != null) {
                            temp.page_phone = iconInfo.page_phone
                        }
                        if (iconInfo.page_sms != null) {
                            temp.page_sms = iconInfo.page_sms
                        }
                        if (iconInfo.page_login != null) {
                            temp.page_login = iconInfo.page_login
                        }

                        PageIconConfigs.sIsInit = true
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logInfo(
                            "setIconInfo:\n" + JsonUtils.toJson(iconInfo) + "\n"
                        )
                    }
                    // Filtering runs under the same lock as the merge, but separately from it, so
                    // it works on the merged entries.
                    synchronized(temp) {
                        PageIconConfigs.filterPlatformIcons()
                    }
                }
                // Every initConfig put above goes out in this single asynchronous apply. The
                // platform-support values below use their own editor and preference file.
                tempEditor.apply()

                val platformSupport = it.getSupported_external_platforms()
                if (platformSupport != null) {
                    // A flag is enabled only when its server value is exactly 1. The raw integers
                    // are persisted as well, so the stored values keep anything other than 0 or 1.
                    LoginPlanConfig.geYanCmccEnabled = platformSupport.geYanCMCC == 1
                    LoginPlanConfig.geYanCtccEnabled = platformSupport.geYanCTCC == 1
                    LoginPlanConfig.geYanCuccEnabled = platformSupport.geYanCUCC == 1

                    val sharedPreferences: SharedPreferences =
                        CommonUtils.getPreferences("PlatformSupport")
                    val editor: SharedPreferences.Editor = sharedPreferences.edit()
                    editor.putInt("getui_cmcc", platformSupport.geYanCMCC)
                    editor.putInt("getui_ctcc", platformSupport.geYanCTCC)
                    editor.putInt("getui_cucc", platformSupport.geYanCUCC)

                    editor.apply()
                }

                // The collect flag is only updated for a logged-in session; otherwise it keeps its
                // previous value.
                if (AccountSession.isLoggedIn()) {
                    AccountSdkUtils.cachedFlag = it.getAllow_collect() == 1
                }

                if (openHistory == 0) {
                    AccountSdkUtils.saveUserHistoryList(emptyList())
                }
            }

            // 无论是否成功，都预取号一次，
            AccountSdkUtils.preGetPhone(application, 0)

            // 启动网络状态监听
            synchronized(AccountNetworkStateReceiver) {
                // Runs under the lock on the receiver's companion, so concurrent refreshes cannot
                // both find instance null and register two callbacks.
                val appContext = application.applicationContext as Application
                val currentReceiver = AccountNetworkStateReceiver.instance
                if (currentReceiver != null) {
                    // A receiver already exists, so only its needsInitConfiguration flag is
                    // updated: true when this fetch failed, false when it succeeded.
                    currentReceiver.needsInitConfiguration = !success
                } else {
                    try {
                        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // registerNetworkCallback needs ACCESS_NETWORK_STATE. Without it
                        // registration is skipped and instance stays null, so the next refresh
                        // checks again.
                        if (ContextCompat.checkSelfPermission(
                                appContext,
                                "android.permission.ACCESS_NETWORK_STATE"
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.logDebug("AccountNetworkStateReceiver has no permission")
                            }
                        } else {
                            val receiver = AccountNetworkStateReceiver(appContext, !success)
                            manager.registerNetworkCallback(NetworkRequest.Builder().build(), receiver)
                            // instance is assigned only after registration returns, and the
                            // quick-login monitor is initialised only on this path.
                            AccountNetworkStateReceiver.instance = receiver
                            QuickLoginNetworkMonitor.init(application)
                        }
                    } catch (e: Exception) {
                        // A failure is only reported; instance stays null, so a later refresh
                        // retries the registration.
                        AccountLogReport.report(
                            AccountLogReport.Level.E,
                            AccountLogReport.Sense.QUICK_LOGIN,
                            AccountLogReport.Field.ERROR_INFO,
                            "AccountNetworkStateReceiver#registerNetworkCallback",
                            e.toString()
                        )
                    }
                }
            }

            val localeLanguage = AccountLanauageUtil.getLocaleLanguage()
            // The device-password steps below run only when the locale language has changed since
            // the last run that got this far.
            if (TextUtils.equals(appContextLanguage, localeLanguage)) {
                return@launch
            }

            // The new language is recorded before the password check, so a failed or skipped check
            // still counts as done for this language.
            appContextLanguage = localeLanguage

            // 通过网络检测设备密码是本地否可用
            val accountSdkLoginBean = AccountSdkUtils.getRecentUserHistory()
            // A legacy password is read only when a recent history entry exists and has no
            // devicePassword of its own; otherwise the value is null.
            val devicePasswordV1 =
                if (accountSdkLoginBean != null && TextUtils.isEmpty(accountSdkLoginBean.devicePassword)) {
                    val accountSP: SharedPreferences = AppContext2.context.getSharedPreferences(
                        "ACCOUNT_PERSISTENT_TABLE",
                        Context.MODE_PRIVATE
                    )

                    val oldJson = accountSP.getString(
                        "PREFERENCES_DEVICE_PASSWORD",
                        ""
                    )
                    if (!TextUtils.isEmpty(oldJson)) {
                        // 数据迁移
                        accountSP.edit {
                            // The old key is removed before parsing, so an unparseable value is
                            // also discarded and this migration is attempted once.
                            remove(
                                "PREFERENCES_DEVICE_PASSWORD"
                            )
                        }

                        val oldBean = JsonUtils.fromJson(
                            oldJson,
                            AccountSdkDevicePasswordBean::class.java
                        )
                        oldBean?.devicePassword
                    } else {
                        null
                    }
                } else {
                    null
                }

            if (!TextUtils.isEmpty(devicePasswordV1)) {
                // The non-null assertion holds because devicePasswordV1 can only be non-empty when
                // accountSdkLoginBean was non-null.
                accountSdkLoginBean!!.devicePassword = devicePasswordV1
                AccountSdkUtils.updateUserHistory(accountSdkLoginBean)
            }

            // True when the entry already had a password or has just received the migrated one.
            val delayValidatePasswordSuccess =
                accountSdkLoginBean != null && !TextUtils.isEmpty(accountSdkLoginBean.devicePassword)

            if (!delayValidatePasswordSuccess) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) AccountSdkLog.logDebug("checkDevicePassword invalid password")
                return@launch
            }

            // The device password is checked first; only then is the available history list
            // reloaded.
            accountCommonModel.checkDevicePassword(accountSdkLoginBean!!)

            SwitchAccountModel(application).getAvailableHistoryBeanList(false)
        }
    }

    /**
     * Takes no callback: the result is visible only by reading areaCode after the coroutine
     * finishes.
     */
    fun getAreaCode(applicationContext: Application) {
        GlobalScope.launch(Dispatchers.IO) {
            val application = applicationContext
            val params = RequestHelper.getCommonParams()
            val service = ServiceFactory.INSTANCE.createService(
                AccountSession.getApiBaseUrl(),
                AccountApi::class.java
            )
            val apiResult = AccountSdkUtils.handleHttpException(
                application,
                "AccountCommonModel#getAreaCode"
            ) {
                service.getSuggestPhoneCc(params)
            }

            // If the response or its "phone_cc" entry is missing, areaCode becomes null instead of
            // keeping its previous value.
            areaCode = apiResult.response?.get("phone_cc")?.asString
        }
    }

    /**
     * 多语言
     */
    @JvmField
    var appContextLanguage = ""
}
