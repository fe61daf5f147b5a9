/*
 * Builds signed requests to the subscription server and hands their results back through
 * callbacks. A subclass supplies the path and form parameters. sendRequest merges the common
 * parameters from buildCommonParams with the subclass parameters, then adds signature parameters
 * computed over those values. It encodes everything as a query string or form body, adds headers,
 * checks connectivity, executes the call synchronously and turns the JSON envelope into a model or
 * an error. sendAgencyRequest builds requests the same way but reports the raw parsed body, status
 * and headers. Companion fields are shared by every request, and several are filled lazily on
 * first use.
 */
package com.renvozo.library.mtsub.core.api

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.abtesting.ABTestingManager
import account.sdk.util.AccountSdkUtils
import account.session.AccountSession
import com.renvozo.library.mtsub.core.gson.GsonHolder
import app.config.AppConfig
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
import app.pay.PayChannelRouter
import app.coroutine.CoroutineScopes
import app.network.HttpClients
import app.log.Analytics
import app.log.Logger2
import app.network.request.BaseApiRequest
import app.sdk.subscribe.core.util.system.SystemUtils
import app.data.model.AgentData
import app.data.model.ErrorData
import app.data.model.EventData
import com.renvozo.secret.SigEntity
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * 前端类+方法间接调用后端接口封装
 */
abstract class SubRequest(apiPath: String) : BaseApiRequest(apiPath) {
    /**
     * Filled once in init from AccountSession, or from defaultAccessToken if that lookup throws.
     * It is appended to the signature values and sent as the Access-Token header.
     */
    var accessToken: String? = null

    /**
     * State shared by every SubRequest instance; buildCommonParams reads it and fills some of it
     * in.
     */
    companion object {

        /**
         * Sent as client_channel, and only when privacyControl is false.
         */
        var channel: String = ""
        /**
         * Cached group id; buildCommonParams fetches it only while it is empty.
         */
        var gid: String = ""
        /**
         * While true, buildCommonParams stops after client_ab_codes and omits the OS version,
         * model, channel, country and language fields.
         */
        var privacyControl: Boolean = true
        /**
         * Cached after the first non-empty locale lookup in buildCommonParams.
         */
        var countryCode = ""
        /**
         * Cached from SystemUtils.getLanguage() on the first call that finds it empty; later calls
         * reuse it.
         */
        var expectedLanguage: String = ""
        /**
         * Used only when AccountSession.getAccessToken() throws during construction.
         */
        var defaultAccessToken: String? = null

        @JvmField
        var sandboxFlag = 0

        /**
         * Blocks the calling thread on execute(); doGet and doPost call it from a background
         * scope. Either reference or callback may be null, and whichever is set is notified. The
         * "10003" code is used for empty parameters, unparsable models and any caught exception.
         */
        fun <T> sendRequest(
            request: SubRequest,
            reference: WeakReference<MTSub.RequestCallback<T>>?,
            callback: MTSub.RequestCallback<T>?,
            clz: Class<T>,
            isPost: Boolean
        ) {
            //确保request以get或post方式请求服务端，并释放资源
            val requestBuilder = Request.Builder()
            var response: Response? = null
            var hitCodeStr: String? = null
            try {
                // Empty parameters stop the request before any network access, so the failure is
                // logged with an empty parameter map.
                var paramMap = request.getFormParams()
                if (paramMap.isEmpty()) {
                    request.failCallback(
                        HashMap(),
                        "10003",
                        "\u53c2\u6570\u4e0d\u5408\u6cd5",
                        reference,
                        callback
                    )
                    return
                }
                // The order matters: subclass parameters overwrite common ones with the same key.
                // The signature is then computed over the merged values and added last, so it
                // covers every parameter sent.
                var requestHashMap = request.buildCommonParams()
                requestHashMap.putAll(paramMap)
                requestHashMap.putAll(request.buildSignatureParams(requestHashMap))
                // For POST the parameters go into the form body through addFormBody. For GET each
                // entry is appended as a query parameter on the parsed full URL.
                if (isPost) {
                    requestBuilder.url(request.getFullUrl())
                    requestBuilder.build()
                    request.addFormBody(requestBuilder, requestHashMap)
                } else {
                    val urlBuilder = request.getFullUrl().toHttpUrlOrNull()?.newBuilder()
                    for ((key, value) in requestHashMap) {
                        urlBuilder?.addQueryParameter(key, value)
                    }
                    requestBuilder.url(urlBuilder.toString())
                    requestBuilder.get()
                    requestBuilder.build()
                }
                // Headers are added after the URL and body are set, so both GET and POST carry
                // Content-Type and Access-Token.
                request.addHeaders(requestBuilder)

                //检查网络环境
                val networkAvailable: Boolean = try {
                    val connectivityManager =
                        AppConfig.appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    networkInfo != null && networkInfo.isConnected
                } catch (e: Exception) {
                    false
                }
                if (networkAvailable) {
                    response = HttpClients.getClient().newCall(requestBuilder.build()).execute()
                    // The hit_ab_code response header is passed on even when absent, in which case
                    // it is null.
                    hitCodeStr = response?.headers?.get("hit_ab_code")
                    request.setAbTestCodes(hitCodeStr)
                    val code = response.code
                    if (code == HttpURLConnection.HTTP_OK) {
                        response.body?.let {
                            val bodyStr = it.string()

                            Logger2.d(
                                "response",
                                "url:${request.requestPath} \n params:$requestHashMap \n response:$bodyStr"
                            )

                            // The envelope carries an integer "code", and 0 means success. A
                            // missing or non-integer field throws and is reported through the
                            // catch as 10003.
                            val bodyJson = JSONObject(bodyStr)
                            val c = bodyJson.getInt("code")
                            if (c == 0) {
                                var model: T? = null
                                // The check looks for "data" anywhere in the body text. If found,
                                // the "data" field is parsed into clz; otherwise the whole body
                                // is. getString throws when the field is absent.
                                if (bodyStr.contains("data")) {
                                    var dataJson = bodyJson.getString("data")
                                    model = GsonHolder.toBean(dataJson, clz)
                                } else {
                                    model = GsonHolder.toBean(bodyStr, clz)
                                }
                                // A model that fails to parse is reported as a failure.
                                if (model != null) {
                                    request.successCallback(requestHashMap, model, reference, callback)
                                } else {
                                    request.failCallback(
                                        requestHashMap, "10003", "model is null",
                                        reference, callback)
                                }

                            } else {
                                // Server error_code and message go to failCallback, which maps
                                // known codes onto client codes.
                                var code = bodyJson.getString("error_code")
                                var result = bodyJson.getString("message")
                                request.failCallback(requestHashMap, code, result, reference, callback)
                            }

                        } ?: let {
                            request.failCallback(
                                requestHashMap, "10005", "responseBody is null",
                                reference, callback)
                        }
                    } else {
                        // Throwing here sends any non-200 status to the catch below, which reports
                        // 10003 with the exception text.
                        throw MTSubscriptionServerException(code, response)
                    }
                } else {
                    // With no connection the request is never sent, and the caller gets 30404.
                    request.failCallback(
                        HashMap(),
                        "30404",
                        "network_not_work",
                        reference,
                        callback
                    )
                }
            } catch (e: Exception) {
                request.failCallback(HashMap(), "10003", e.toString(), reference, callback)
            } finally {
                // Runs on every path, including the early returns, so the response is always
                // closed.
                request.closeQuietly(response)
            }
        }

        /**
         * 代理模式请求
         */
        fun sendAgencyRequest(request: SubRequest, callback: MTSub.ResultCallback, isPost: Boolean) {
            //确保request以get或post方式请求服务端，并释放资源
            val requestBuilder = Request.Builder()
            var response: Response? = null
            var hitCodeStr: String? = null
            try {
                // Empty parameters, no network and any exception all report AgentData("", 0,
                // null), so a status of 0 separates them from real HTTP answers.
                var paramMap = request.getFormParams()
                if (paramMap.isEmpty()) {
                    callback.onResult(AgentData("", 0, null))
                    return
                }
                var requestHashMap = request.buildCommonParams()
                requestHashMap.putAll(paramMap)
                requestHashMap.putAll(request.buildSignatureParams(requestHashMap))
                if (isPost) {
                    requestBuilder.url(request.getFullUrl())
                    requestBuilder.build()
                    request.addFormBody(requestBuilder, requestHashMap)
                } else {
                    val urlBuilder = request.getFullUrl().toHttpUrlOrNull()?.newBuilder()
                    for ((key, value) in requestHashMap) {
                        urlBuilder?.addQueryParameter(key, value)
                    }
                    requestBuilder.url(urlBuilder.toString())
                    requestBuilder.get()
                    requestBuilder.build()
                }
                request.addHeaders(requestBuilder)

                //检查网络环境
                val networkAvailable: Boolean = try {
                    val connectivityManager =
                        AppConfig.appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    networkInfo != null && networkInfo.isConnected
                } catch (e: Exception) {
                    false
                }
                if (networkAvailable) {
                    response = HttpClients.getClient().newCall(requestBuilder.build()).execute()
                    hitCodeStr = response?.headers?.get("hit_ab_code")
                    request.setAbTestCodes(hitCodeStr)
                    val code = response.code
                    if (code == HttpURLConnection.HTTP_OK) {
                        // A 200 body is parsed into a generic object. A null parse result fails
                        // the `!!`, lands in the catch and reports status 0.
                        response.body?.let {
                            callback.onResult(
                                AgentData(
                                    GsonHolder.toBean(
                                        it.string(),
                                        Any::class.java
                                    )!!, code, response.headers
                                )
                            )
                        }
                    } else {
                        // The status code and headers are reported and the request ends here.
                        callback.onResult(AgentData("", code, response.headers))
                        // The finally block still runs after this return and closes the response.
                        return
                    }
                } else {
                    callback.onResult(AgentData("", 0, null))
                }
            } catch (e: Exception) {
                callback.onResult(AgentData("", 0, null))
            } finally {
                request.closeQuietly(response)
            }
        }
    }

    init {
        try {
            // Runs at construction, so each request object captures the token once and later
            // session changes do not affect it.
            accessToken = AccountSession.getAccessToken()
        } catch (e: Throwable) {
            accessToken = defaultAccessToken
        }
    }

    abstract fun getApiPath(): String

    /**
     * Signs the parameter values in the map's iteration order, with the access token appended last
     * when non-empty. The path is passed without its first character, so "/v1/x" becomes "v1/x".
     * Returns the sig, sigVersion and sigTime entries that sendRequest merges into the parameters.
     */
    open fun buildSignatureParams(params: Map<String, String>): HashMap<String, String> {
        var sigParams = ArrayList<String>(params.values)
        if (!TextUtils.isEmpty(accessToken)) {
            sigParams.add(accessToken.toString())
        }
        var sigEntity = SigEntity.generatorSig(
            requestPath.substring(1, requestPath.length),
            sigParams.toTypedArray(),
            "YOUR_SIG_APP_ID",
            AppConfig.appContext!!

        )
        var map = HashMap<String, String>()
        map["sig"] = sigEntity.sig
        map["sigVersion"] = sigEntity.sigVersion
        map["sigTime"] = sigEntity.sigTime
        return map
    }

    /**
     * Builds a fresh map on each call; client_os_type is always "1".
     */
    open fun buildCommonParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["client_os_type"] = 1.toString()
        val app = AppConfig.appContext!!
        val appId = app.packageName
        map["client_app_id"] = appId
        // If the package lookup fails or versionName is null, client_app_version is sent as an
        // empty string.
        val versionName: String = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        map["client_app_version"] = versionName
        map["client_sdk_version"] = "4.3.0"

        try {
            // gid is fetched only while empty. If fetching throws, the error is logged and the
            // next call tries again.
            if (gid.isEmpty() || gid == "") {
                gid = AccountSdkUtils.getGid()
            }
        } catch (e: Throwable) {
            Logger2.log(Log.ERROR, "Throwable", e, e.toString())
        }

        Logger2.d("createCommonParams", "sGid:$gid")
        map["client_gnum"] = gid
        // Sends "3" when the pay channel is GOOGLE and "1" otherwise.
        map["client_platform"] = if (PayChannelRouter.channel == MTSubAppOptions.Channel.GOOGLE) "3" else "1"
        val stringCode = ABTestingManager.getAbTestingCode(AppConfig.appContext, false, false, 3)
        val intArray: IntArray = SystemUtils.convertABIntArrayFromABString(stringCode)
        // codes joined with "," and the trailing separator removed
        var abCodes = ""
        // Joins the codes with commas, then drops the trailing one: [12, 34] gives "12,34," and
        // then "12,34", while an empty array stays "".
        for (code in intArray) {
            abCodes = abCodes + code + ","
        }
        if (abCodes.length > 1) {
            abCodes = abCodes.substring(0, abCodes.length - 1)
        }
        Logger2.d("abCode::", abCodes)
        map["client_ab_codes"] = abCodes
        // When privacyControl is true the method returns here. The OS version, model, channel,
        // country and language fields are only added when the flag is false.
        if (privacyControl) return map
        val sysVersion = Build.VERSION.RELEASE
        map["client_os_version"] = sysVersion
        val deviceName = Build.MODEL
        map["client_model"] = deviceName
        map["client_channel"] = channel

        // countryCode comes from the default locale the first time it is empty. A failed lookup
        // stores "", so the next call tries again.
        if (TextUtils.isEmpty(countryCode)) {
            var code: String = try {
                Locale.getDefault().country
            } catch (e: Throwable) {
                ""
            }
            countryCode = code
        }

        // client_language is read fresh on every call, while client_expected_language keeps the
        // first value cached in expectedLanguage.
        val localeTag = SystemUtils.getLanguage()
        map["client_language"] = localeTag
        if (TextUtils.isEmpty(expectedLanguage)) {
            expectedLanguage = SystemUtils.getLanguage()
        }

        map["client_country_code"] = countryCode
        map["client_expected_language"] = expectedLanguage

        return map
    }


    /**
     * Logs an analytics event with status 1 and the original error code and parameters. It then
     * maps the code to a client code and notifies both callbacks on a main-thread scope.
     */
    open fun <T> failCallback(
        requestParams: HashMap<String, String>,
        errorCode: String,
        failInfo: String,
        callbackWeak: WeakReference<MTSub.RequestCallback<T>>?,
        callback: MTSub.RequestCallback<T>?
    ) {
        val errorMap = HashMap<String, String>()
        errorMap["errorCode"] = errorCode
        errorMap["errorInfo"] = failInfo
        Analytics.INSTANCE.logEventData(
            EventData(
                getApiPath(),
                1,
                errorCode,
                failInfo,
                requestParams
            )
        )
        // Known server codes are renamed and any other code passes through, so "B4003" becomes
        // "30007" while "30404" stays "30404".
        val errorCodeStr = when (errorCode) {
            "A0100" -> {
                "30001"
            }
            "A0101" -> {
                "30002"
            }
            "B0200" -> {
                "30003"
            }
            "B0201" -> {
                "30004"
            }
            "B0202" -> {
                "30907"
            }
            "B0906" -> {
                "30906"
            }
            "B4001" -> {
                "30005"
            }
            "B4002" -> {
                "30006"
            }
            "B4003" -> {
                "30007"
            }
            "B4004" -> {
                "30008"
            }
            "B4005" -> {
                "30009"
            }
            else -> {
                errorCode
            }
        }
        CoroutineScopes.createMainScope().launch {
            // If the weakly held callback has already been collected, it is skipped; the strong
            // callback is still notified.
            callbackWeak?.get()?.onFailure(ErrorData(errorCodeStr, failInfo))
            callback?.onFailure(ErrorData(errorCodeStr, failInfo))

        }
    }

    /**
     * Logs an analytics event with status 0 and empty code and info, then delivers the result on a
     * main-thread scope to whichever callbacks are set.
     */
    open fun <T> successCallback(
        requestParams: HashMap<String, String>,
        result: T,
        callbackWeak: WeakReference<MTSub.RequestCallback<T>>?,
        callback: MTSub.RequestCallback<T>?
    ) {
        Analytics.INSTANCE.logEventData(
            EventData(
                getApiPath(),
                0,
                "",
                "",
                requestParams
            )
        )
        CoroutineScopes.createMainScope().launch {
            callbackWeak?.get()?.onSuccess(result)
            callback?.onSuccess(result)
        }
    }

    open fun addHeaders(requestBuilder: Request.Builder) {
        requestBuilder.header("Content-Type", "application/x-www-form-urlencoded")
        // A null token is sent as an empty Access-Token header rather than omitting the header.
        var accessToken = this.accessToken
        if (accessToken == null) {
            accessToken = ""
        }
        requestBuilder.header("Access-Token", accessToken)
    }


    /**
     * When isCancelled() returns true, the callback is passed only as a WeakReference, so the
     * pending request does not keep it reachable. An Error thrown by isCancelled() is treated as
     * false. Either way sendRequest runs on CoroutineScopes.scope with GET.
     */
    public fun <T> doGet(callback: MTSub.RequestCallback<T>, clz: Class<T>) {
        var destroy: Boolean
        try {
            destroy = callback.isCancelled()
        } catch (er: Error) {
            destroy = false
        }
        if (destroy) {
            val weakReference = WeakReference(callback)
            CoroutineScopes.scope.launch {
                sendRequest(this@SubRequest, weakReference, null, clz, false)
            }
        } else {
            CoroutineScopes.scope.launch {
                sendRequest(this@SubRequest, null, callback, clz, false)
            }
        }
    }

    /**
     * Same callback handling as doGet, but the parameters are sent as a POST form body.
     */
    public fun <T> doPost(callback: MTSub.RequestCallback<T>, clz: Class<T>) {
        var destroy: Boolean
        try {
            destroy = callback.isCancelled()
        } catch (er: Error) {
            destroy = false
        }
        if (destroy) {
            val weakReference = WeakReference(callback)
            CoroutineScopes.scope.launch {
                sendRequest(this@SubRequest, weakReference, null, clz, true)
            }
        } else {
            CoroutineScopes.scope.launch {
                sendRequest(this@SubRequest, null, callback, clz, true)
            }
        }
    }

    /**
     * 代理get请求
     */
    fun subAgencyRequestGet(callback: MTSub.ResultCallback) {
        // Runs sendAgencyRequest as GET on the background scope and returns at once; the callback
        // receives an AgentData.
        CoroutineScopes.scope.launch {
            sendAgencyRequest(this@SubRequest, callback, false)
        }
    }

    fun subAgencyRequestPost(callback: MTSub.ResultCallback) {
        // POST counterpart of subAgencyRequestGet, with the parameters sent in the form body.
        CoroutineScopes.scope.launch {
            sendAgencyRequest(this@SubRequest, callback, true)
        }
    }

}
