/*
 * Wraps the Magnet YY SDK for account features. init reads credentials from manifest meta-data
 * once, stores a builder that fills MagnetOption, and hands it to Magnet.init. bindYyAccount,
 * authorize and login each call init first, so callers need no separate setup step. bindYyAccount
 * posts the YY web token and uid to the account server's bind endpoint through the shared
 * HttpClient, while login checks its arguments before passing them to Magnet.
 */
package com.renvozo.library.account.yy

import android.content.pm.PackageManager
import android.text.TextUtils
import net.jalvovia.HttpClient
import net.jalvovia.RequestBuilder
import account.net.interceptor.CodeCheckCallback
import app.account.request.RequestHelper
import account.session.AccountSession
import account.yy.login.AppCredentials
import account.yy.login.LoginCallback
import account.yy.login.LoginFailureEvent
import account.yy.login.ProjectConfig
import account.yy.login.TokenFlow
import app.support.context.AppContext2
import com.renvozo.library.account.util.AccountSdkLog
import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback
import com.unionyy.mobile.magnet.southpole.Magnet
import org.greenrobot.eventbus.EventBus

class MTYYSDK {
    companion object {
        /**
         * Applied to MagnetOption by Magnet.init; the first init call replaces it, so a value
         * assigned before then is overwritten.
         */
        var sdkBuilder: (MagnetOption) -> Unit = {}
        private var initialized = false

        fun init() {
            if (!initialized) {
                // The flag is set before the meta-data reads, so if those reads throw, later calls
                // skip this block and go straight to Magnet.init with the existing builder.
                initialized = true
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logInfo("YY SDK init ...")
                }

                //init options
                val applicationInfo = AppContext2.application.packageManager.getApplicationInfo(AppContext2.application.packageName, PackageManager.GET_META_DATA)
                val app = AppContext2.application
                val yyudb = AppCredentials(
                        applicationInfo.metaData.getString("YY_UDB_APPID") ?: "",
                        applicationInfo.metaData.getString("YY_UDB_APPKEY") ?: "")
                // Missing string keys fall back to empty strings, and Bundle.getInt returns 0 for
                // a missing key, so the app key then becomes "0".
                val mtProject = ProjectConfig(
                        applicationInfo.metaData.getString("MEIPAI_YY_SOURCE") ?: "",
                        applicationInfo.metaData.getInt("MEIPAI_YY_APP_KEY")
                                .toString() + "")
                // The lambda captures the values read here, so every later Magnet.init reuses the
                // first call's credentials.
                sdkBuilder = { o ->
                    o.application = app
                    o.appName = yyudb.appId
                    o.udb {
                        appid = yyudb.appId
                        appKey = yyudb.appKey
                    }

                    o.thirdParty {
                        source = and(mtProject.platform, mtProject.projectName)
                        appKey = mtProject.appKey
                    }
                }

            }
            // Runs on every call, not only the first, so each public method below calls
            // Magnet.init again.
            Magnet.init(sdkBuilder)
        }

        fun logout() {
            // Magnet.logout is skipped when init has never run in this process.
            if (initialized) {
                Magnet.logout()
            }
        }

        fun bindYyAccount(checkCode: Boolean) {
            init()
            val webToken = Magnet.getWebToken()
            val yyuid = "" + Magnet.getUid()
            // Binding needs a Magnet web token, a uid and a session access token; if any of them
            // is empty, the method returns without a callback or event.
            if (!TextUtils.isEmpty(yyuid) && !TextUtils.isEmpty(webToken)) {
                val accessToken = AccountSession.getAccessToken()
                if (!TextUtils.isEmpty(accessToken)) {
                    val mRequestBuilder = RequestBuilder()
                    mRequestBuilder.baseUrl = AccountSession.getApiBaseUrl() + "/yy/bind.json"
                    if (!TextUtils.isEmpty(accessToken)) {
                        mRequestBuilder.addHeader("Access-Token", accessToken)
                    }
                    val params = RequestHelper.buildCommonParams(AccountSession.getClientId())
                    // The common client params gain the web token as ticket plus the uid before
                    // RequestHelper.addHeaders uses them with the builder.
                    params["ticket"] = webToken
                    params["yyuid"] = yyuid
                    RequestHelper.addHeaders(mRequestBuilder, false, accessToken, params, false)
                    try {
                        val httpClient = HttpClient.getInstance()
                        // checkCode is handed to CodeCheckCallback, which receives the response;
                        // this method itself returns nothing.
                        val callback = CodeCheckCallback(checkCode)
                        httpClient.attachRequest(mRequestBuilder, callback)
                        httpClient.enqueue(mRequestBuilder, callback, httpClient.okHttpClient)
                    } catch (e: java.lang.Exception) {
                        // Exceptions from attaching or enqueueing are logged, not rethrown.
                        AccountSdkLog.logErrorWithThrowable(e.toString(), e)
                    }
                }
            }
        }

        fun authorize(tokenFlow: TokenFlow) {
            init()
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("YY SDK authorize ...")
            }
            Magnet.authorizedLogin(object : AuthCallback {

            })
        }

        fun login(openId: String, accessToken: String, loginCallback: LoginCallback?){
            // Arguments are checked before init, so bad input never reaches Magnet; without a
            // callback, the failure is posted on the default EventBus.
            if (TextUtils.isEmpty(openId)) {
                if (loginCallback != null) {
                    loginCallback.onError(Exception("openId is invalid "))
                } else {
                    EventBus.getDefault().post(LoginFailureEvent(2))
                }
                return
            }

            if (TextUtils.isEmpty(accessToken)) {
                if (loginCallback != null) {
                    loginCallback.onError(Exception("accessToken is invalid "))
                } else {
                    EventBus.getDefault().post(LoginFailureEvent(2))
                }
                return
            }
            init()
            Magnet.login(openId,accessToken,object : AuthCallback{

            })
        }
    }

}
