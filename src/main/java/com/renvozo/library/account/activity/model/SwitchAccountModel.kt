/*
 * Checks every saved history account's device login password against the server in one signed
 * request, then updates each local history record and filters the list for account switching. The
 * history list is first indexed by device password in a map. Each entry the server returns is
 * updated with its VIP, login-history and login-method data and removed from the map. The entries
 * left in the map are disabled, except the current account. The final list is then built from the
 * original history order.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.content.Context
import account.sdk.util.AccountSdkUtils
import account.net.interceptor.AccountApi
import account.net.interceptor.ServiceFactory
import app.account.request.RequestHelper
import account.session.AccountSession
import account.internal.JsonUtils
import app.support.context.AppContext2
import com.google.gson.JsonElement
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountSdkLog

class SwitchAccountModel(val application: Application) {

    /**
     * 获取可用的历史帐号列表
     * @param needVip true：只包含会员帐号，false：返回所有可用帐号
     */
    suspend fun getAvailableHistoryBeanList(needVip: Boolean): ArrayList<AccountSdkUserHistoryBean>? {
        // 1、获取历史帐号列表
        val userHistoryList = AccountSdkUtils.getUserHistoryList()
        // A null or empty history returns null, while a failed request below returns an empty or
        // current-only list instead.
        if (userHistoryList == null || userHistoryList.isEmpty()) {
            return null
        }
        // 2、当前帐号 uid
        val currentUid = AccountSession.getUid()
        // 3、准备参数
        val resultMap = HashMap<String, AccountSdkUserHistoryBean>()
        val uidList = ArrayList<String>()
        val devicePwdList = ArrayList<String>()
        for (userHistory in userHistoryList) {
            uidList.add(userHistory.uid)
            // 返回密码有可能为 null
            val devicePassword = userHistory.getDevicePassword(false)
            if (devicePassword != null && devicePassword.isNotEmpty()) {
                // The map is keyed by password, so a later history entry with the same password
                // replaces an earlier one. Entries with no password are never sent or put in the
                // map, so they are neither refreshed nor disabled here.
                resultMap[devicePassword] = userHistory
                devicePwdList.add(devicePassword)
            }
        }
        // 4、通过设备密码查相应的帐号信息
        val createService = ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi::class.java)
        val url: String = AccountSession.getApiBaseUrl() + "/common/check_device_login_pwd_list"
        val commonParams = RequestHelper.buildCommonParams(AccountSession.getClientId())
        // The whole password list travels as one JSON string in the "device_login_pwd" parameter.
        val stringList = JsonUtils.toJson(devicePwdList)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("checkDevicePassword uid $uidList")
        }
        commonParams["device_login_pwd"] = stringList
        val accessToken = AccountSession.getAccessToken()
        // Runs after every parameter, including the password list, is in the map, so signing sees
        // the complete set.
        RequestHelper.addSignParams(url, accessToken, commonParams, true)
        val result = AccountSdkUtils.handleHttpException<JsonElement>(application, "SwitchAccountModel#getAvailableHistoryBeanList") {
            createService.checkDeviceLoginPwdList(accessToken, commonParams)
        }
        val resultList = ArrayList<AccountSdkUserHistoryBean>()
        if (result.isSuccess) {
            val jsonElement = result.response
            // The response is normalised to a list: a JSON array is parsed as a list, a single
            // object becomes a one-element list, and null or an unparsable object gives null.
            val responseList: List<AccountSdkCheckDevicePwdBean.ResponseBean>?
            if (jsonElement == null) {
                responseList = null
            } else if (jsonElement.isJsonArray) {
                responseList = JsonUtils.fromJsonToList(jsonElement.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
            } else {
                val responseBean = JsonUtils.fromJson(jsonElement.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
                responseList = if (responseBean == null) null else listOf(responseBean)
            }
            // 5、更新服务端返回的历史帐号信息，包括可用性和会员信息
            responseList?.forEach {
                // Removing matched entries leaves only unconfirmed ones in resultMap. For example,
                // if passwords A, B and C are sent and the server returns A and C, only B is left
                // to be disabled below.
                resultMap.remove(it.deviceLoginPwd)?.let { userHistory ->
                    userHistory.vip = it.vip
                    userHistory.isRefreshVip = true
                    userHistory.loginHistory = it.loginHistory
                    userHistory.loginMethodList = it.loginMethodList
                    // Only a changed name or avatar, or re-enabling, leads to updateUserHistory;
                    // VIP and login-method changes alone stay in memory on the returned objects.
                    if (userHistory.screen_name != it.screenName || userHistory.avatar != it.avatar
                        || !userHistory.isEnabled
                    ) {
                        userHistory.screen_name = it.screenName
                        userHistory.avatar = it.avatar
                        userHistory.isEnabled = true
                        // For the current account, the cached user JSON in "ACCOUNT_TABLE" is also
                        // rewritten so its name and avatar match the history entry.
                        if (userHistory.uid == currentUid) {
                            // 如果是当前帐号信息变更，需要更新缓存文件中的帐号信息
                            val sharedPreferences =
                                AppContext2.application.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE)
                            val userJson = sharedPreferences.getString("PREFERENCES_KEY_USER", "")
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.logDebug("original user data: $userJson")
                            }
                            // If the stored JSON does not parse, return@let skips both the
                            // preference write and updateUserHistory for this entry.
                            val userBean = JsonUtils.fromJson(userJson, AccountUserBean::class.java) ?: return@let
                            userBean.setScreenName(userHistory.screen_name)
                            userBean.setAvatar(userHistory.avatar)
                            sharedPreferences.edit().run {
                                putString("PREFERENCES_KEY_USER", JsonUtils.toJson(userBean))
                                apply()
                            }
                            AccountSdkUtils.updateUserHistory(userHistory)
                        } else {
                            AccountSdkUtils.updateUserHistory(userHistory)
                        }
                    }
                }
            }
            // 剩下的说明不可用，则直接禁用掉
            resultMap.forEach {
                // The current account is never disabled, even when the server did not confirm its
                // password.
                if (it.value.isEnabled && it.value.uid != currentUid) {
                    it.value.isEnabled = false
                    AccountSdkUtils.updateUserHistory(it.value)
                }
            }
            // 6、手动过滤不可用帐号
            userHistoryList.forEach {
                // 当前帐号直接返回，其他帐号需可用且（不要求会员 或 为会员帐号）
                if (it.uid == currentUid || (it.isEnabled && (!needVip || it.isVip))) {
                    resultList.add(it)
                }
            }
            // 7、返回
            return resultList
        } else if (result.meta.code < 0) {
            // 只返回当前帐号
            userHistoryList.forEach {
                if (it.uid == currentUid) {
                    resultList.add(it)
                }
            }
        }
        return resultList
    }
}
