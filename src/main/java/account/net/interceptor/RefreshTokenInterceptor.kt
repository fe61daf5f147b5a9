/*
 * Keeps the session's access token fresh around each request passing through the OkHttp chain.
 * Before sending, it takes the shared refreshSemaphore. It refreshes the token if SessionStore
 * reports it is inside its refresh window, then releases the permit. After the response arrives,
 * JSON bodies are peeked for meta.code: codes 10109 and 10111 drop the stored account when a token
 * exists, and codes 10109, 10110 or 10111 lead to a second refresh under the permit and at most
 * one resend. refreshToken builds and signs its own POST and sends it with chain.proceed.
 */
package account.net.interceptor

import account.internal.JsonUtils
import account.internal.SessionStore
import account.internal.UserCache
import account.sdk.util.AccountSdkUtils
import account.session.AccountSession
import app.account.request.RequestHelper
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer
import okio.GzipSource
import java.nio.charset.Charset
import java.util.concurrent.Semaphore

/**
 * 请求前检查并刷新access_token, access_token失效时刷新后重新请求
 *
 * @see SignInterceptor
 */
internal class RefreshTokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val clientId = AccountSession.getClientId()
        refreshSemaphore.acquire() // 先检查是否需要refresh, 在acquire的期间里可能其它线程刚刚完成了一次refresh
        chain as RealInterceptorChain
        var request: Request = chain.request() // 初始化request
        // A non-empty Ignore_Access_Token header marks a request that may be resent without a
        // token. The marker is stripped so it is not sent, and the flag is kept for the error path
        // below.
        val ignoreAccessToken = request.header("Ignore_Access_Token")
        val ignoreAccessRequest = !ignoreAccessToken.isNullOrEmpty()
        if (ignoreAccessRequest) {
            request = chain.request().newBuilder().removeHeader("Ignore_Access_Token").build()
        }
        // The finally returns the permit even when loading or refreshing throws, so later requests
        // are not blocked for good.
        try {
            /* 1. 计算access-token是否在refresh的时限内
             * 2. 执行refresh token. 注意refresh需要阻塞(每次只允许执行一次)
             */
            // 1. 计算access-token是否在refresh的时限内
            val loginBean = SessionStore.loadConnectBean(clientId)
            if (SessionStore.hasAccessToken(loginBean) && SessionStore.isInTokenRefreshTime(loginBean)) {

                //2. 执行refresh token. 注意refresh需要阻塞(每次只允许执行一次)
                AccountSdkLog.logDebug("RefreshTokenInterceptor1")
                refreshToken(chain, loginBean)
            }
        } finally {
            refreshSemaphore.release()
        }
        // The request goes out after the permit is released, so requests do not wait on each
        // other's network calls; only the token check and refresh are serialised.
        var response = chain.proceed(request)

        val contentType = response.header("Content-Type")
        var errorCode: Int? = null
        // Only JSON responses are inspected. Other responses leave errorCode null and reach the
        // else branch unchanged.
        if (contentType?.startsWith("application/json") == true) {
            val responseBody = response.body
            val source = responseBody?.source()
            if (source != null) {
                // Buffers the whole body and reads from clones, so the caller can still consume
                // the response body.
                source.request(Long.MAX_VALUE)
                var buffer = source.buffer()
                // A gzip body is inflated from a clone into a fresh Buffer, while the compressed
                // bytes stay in the source.
                if ("gzip".equals(response.header("Content-Encoding"), true)) {
                    var gzip: GzipSource? = null
                    try {
                        gzip = GzipSource(buffer.clone())
                        buffer = Buffer()
                        buffer.writeAll(gzip)
                    } finally {
                        gzip?.close()
                    }
                }
                val charset: Charset = Charset.defaultCharset()
                val jsonStr = buffer.clone()
                    .readString(charset)
                val resultBean =
                    JsonUtils.fromJsonType<AccountApiResult<*>>(jsonStr, AccountApiResultType().type)

                errorCode = resultBean?.meta?.code

                // With a stored access token, codes 10109 and 10111 remove this client's account
                // before the refresh attempt below.
                if (errorCode == 10109 || errorCode == 10111) {
                    val accessToken = AccountSession.getAccessToken()
                    if (!accessToken.isNullOrEmpty()) {
                        //本地 access_token 失效
                        UserCache.loadUser()?.let { it.id.toString() }
                        SessionStore.removeAccount(AccountSession.getClientId())
                    }

                }
            }
        }
        // Codes 10109, 10110 and 10111 share one path; any other code, or a non-JSON response,
        // returns the first response.
        when (errorCode) {
            10109, 10111,
            10110 -> {
                try {
                    refreshSemaphore.acquire() // 先检查是否需要refresh, 在acquire的期间里可能其它线程刚刚完成了一次refresh
                    AccountSdkLog.logDebug("RefreshTokenInterceptor semaphore.acquire()")
                    // Reloaded under the permit, so a refresh finished by another thread while
                    // this request was in flight is seen here.
                    val loginBean = SessionStore.loadConnectBean(clientId)

                    // 没有上次的登录信息，不做刷新
                    if (loginBean.access_token.isNullOrEmpty() && !ignoreAccessRequest) {
                        return response
                    }

                    var needAgain = false

                    // A non-empty token from refreshToken sets needAgain, which resends the same
                    // request once.
                    if (SessionStore.hasAccessToken(loginBean) && SessionStore.isInTokenRefreshTime(loginBean)) {
                        AccountSdkLog.logDebug("RefreshTokenInterceptor2")
                        val accessToken = refreshToken(chain, loginBean)
                        needAgain = !accessToken.isNullOrEmpty()
                    }
                    if (needAgain) {
                        // The first response is closed before resending so its connection is
                        // freed.
                        response.close()
                        response = chain.proceed(request)
                    } else {
                        // Without a new token, an ignore-marked request is resent once with a
                        // Skip-Access-Token header. Other requests get the failed response back.
                        return if (ignoreAccessRequest) {
                            // 忽略Access-Token重新请求一次
                            request = request.newBuilder().addHeader("Skip-Access-Token", "ignore-Access").build()
                            response.close()
                            response = chain.proceed(request)
                            response
                        } else {
                            response
                        }
                    }
                } finally {
                    AccountSdkLog.logDebug("RefreshTokenInterceptor semaphore.release()")
                    refreshSemaphore.release()
                }
                return response
            }
            else -> {
                return response
            }
        }
    }

    @Synchronized
    fun refreshToken(chain: Interceptor.Chain, oldOauthBean: AccountSdkLoginConnectBean): String? {
        val requestBuilder = Request.Builder().apply {
            url("${AccountSession.getApiBaseUrl()}/oauth/refresh_token.json")
            addHeader("Skip_Sig", "skip") //不计算sig
            addHeader("Access-Token", oldOauthBean.access_token)
        }

        val oauthMap = RequestHelper.getCommonParams()
        oauthMap["refresh_token"] = oldOauthBean.refresh_token
        oauthMap["from_sdk"] = "1" //标记此请求是sdk接口

        /* 2. 计算简单的form参数 */
        val formBuilder = FormBody.Builder()
        for ((key, value) in oauthMap) {
            formBuilder.add(key, value)
        }
        requestBuilder.method("POST", formBuilder.build())//添加基础参数
        val requestNoSign = requestBuilder.build()

        /* 3. 计算sig */
        val bodyValue = oauthMap.values.toTypedArray()
        val sigInfo = SignInterceptor.buildSig(requestNoSign, bodyValue)
        if (sigInfo != null) {
            formBuilder.run {
                add("sig", sigInfo.sig)
                add("sigVersion", sigInfo.sigVersion)
                add("sigTime", sigInfo.sigTime)
            }
        }

        // The sig fields are appended after the common params, and the body is rebuilt so they are
        // included.
        requestBuilder.method("POST", formBuilder.build())
        val newRequest = requestBuilder.build()

        /* 4. 生成新对象, 执行网络请求 */
        chain as RealInterceptorChain
        val response = chain.proceed(newRequest)
        val body = response.body
        val json = body?.string()
        var accessToken: String? = null
        AccountSdkLog.logDebug("refreshToken")
        // A parse failure is replaced by a result holding only a default MetaBean instead of
        // throwing.
        val resultBean = try {
            JsonUtils.fromJsonType<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>(json, object : TypeToken<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>() {}.type)
        } catch (e: Exception) {
            AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>(AccountApiResult.MetaBean())
        }
        // On success every token field is copied into a new login bean and stored for the current
        // client. Codes 10109 and 10111 remove the account. Code 10112 only reports
        // AccountSession.lastException together with the old bean.
        if (resultBean.isSuccess) {
            val newOauthBean = AccountSdkLoginSuccessBean().apply {
                resultBean.response!!.run {
                    this@apply.access_token = access_token
                    this@apply.expires_at = expires_at
                    this@apply.refresh_token = refresh_token
                    this@apply.refresh_expires_at = refresh_expires_at
                    this@apply.refresh_time = refresh_time
                    this@apply.webview_token = webviewToken
                }
            }
            SessionStore.saveRefreshedToken(newOauthBean, AccountSession.getClientId())
            accessToken = resultBean.response!!.access_token
        } else if (resultBean.meta.code == 10109 ||
            resultBean.meta.code == 10111) {
            // 清除本地登录信息
            SessionStore.removeAccount(AccountSession.getClientId())
        } else if (resultBean.meta.code == 10112) {
            val errorMsg = AccountLogReport.convert2String(AccountSession.lastException)
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN, AccountLogReport.Field.ERROR_INFO, "refresh_token", "$oldOauthBean, $errorMsg")
        }
        // The body was already read as a string; closing releases the connection before returning.
        response.close()
        AccountSdkLog.logDebug("RefreshTokenInterceptor refreshToken ")

        return accessToken
    }

    companion object {
        /**
         * One permit shared by every instance, so only one token check or refresh runs at a time.
         */
        @JvmField
        val refreshSemaphore = Semaphore(1)
    }
}
