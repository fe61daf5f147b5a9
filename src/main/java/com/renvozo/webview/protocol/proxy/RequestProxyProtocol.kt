/*
 * Forwards an HTTP request described by the web page through OkHttp and returns the outcome to the
 * page as a script result. execute parses the page's RequestParams and hands them to the
 * companion's sendRequest, which builds a fresh client with caller-supplied timeouts, a chain of
 * interceptors and a cookie jar shared by every instance. The call then runs on the web view's
 * coroutine scope on the IO dispatcher. Whether it succeeds or fails, the page receives a
 * HandlerMeta status paired with a ProxyResponse that carries the body, headers, cookies and call
 * metrics.
 */
package com.renvozo.webview.protocol.proxy

import android.app.Activity
import android.net.Uri
import app.util2.SignInterceptor
import app.webh5.module.GsonHolder2
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.proxy.MetricsEventListener
import app.webview.proxy.ProxyRequestInterceptor
import app.webview.script.BaseScript2
import app.webview.upload.ContinuationCallback
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.EventListener
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * 请求代理
 */
class RequestProxyProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseScript2(activity, commonWebView, protocolUri) {
    /**
     * Always returns true. The reply to the page is delivered later through evaluateJavascript,
     * not through this return value.
     */
    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(model: RequestParams) {
                // This catch only sees exceptions thrown while sendRequest builds the call, such
                // as an unparseable url rejected by Request.Builder.url. It reports them as 400
                // and echoes the model back. Failures of the network call itself are caught inside
                // the coroutine.
                try {
                    sendRequest(this@RequestProxyProtocol, model)
                } catch (e: Exception) {
                    evaluateJavascript(
                        WebViewResult(handlerCode, HandlerMeta(400, e.toString(), model))
                    )
                }
            }
        })
        return true
    }

    // The request data is not written here; the body is always empty.
    fun buildRequestBody(requestParams: RequestParams): RequestBody {
        // The json flag picks the body type. For example, a header value of
        // "application/x-www-form-urlencoded" makes json false, which yields an empty FormBody.
        if (requestParams.json) {
            return RequestBody.create(null, GsonHolder2.getGson().toJson(emptyMap<String, String>()))
        } else {
            return FormBody.Builder().build()
        }
    }

    override fun isNeedProcessInterval() = false

    /**
     * Snapshot of a finished call (or of none) that is serialized back to the page. With a null
     * response, data, statusCode, headers and cookies all stay null and only profile is filled.
     */
    class ProxyResponse internal constructor(
        response: Response?, responseType: String?, profile: MetricsEventListener.CallMetrics
    ) {
        @SerializedName("profile")
        private val profile: MetricsEventListener.CallMetrics

        @SerializedName("data")
        private var data: Any? = null

        @SerializedName("statusCode")
        private var statusCode: Int? = null

        @SerializedName("header")
        private var headers: Map<String, String>? = null

        @SerializedName("cookies")
        private var cookies: List<String>? = null

        init {
            this.profile = profile
            // Reads the whole body into memory once: bytes only when responseType is exactly
            // "arrayBuffer", and a string for any other value including null.
            data =
                if ("arrayBuffer" == responseType) response?.body?.bytes() else response?.body?.string()
            statusCode = response?.code
            if (response?.headers != null) {
                val headers = HashMap<String, String>()
                val cookies = arrayListOf<String>()
                // Set-Cookie is matched case-sensitively and collected into a list, so repeated
                // cookies are all kept. Any other header that repeats overwrites the earlier value
                // in the map, so the last one wins.
                for (i in 0 until response.headers.size) {
                    if ("Set-Cookie" == response.headers.name(i)) {
                        cookies.add(response.headers.value(i))
                    } else {
                        headers[response.headers.name(i)] = response.headers.value(i)
                    }
                }
                this.headers = headers
                this.cookies = cookies
            } else {
                this.headers = null
                this.cookies = null
            }
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("header")
        var headers: Map<String, String>? = null // 请求头

        @SerializedName("url")
        var url: String = ""
        var method: String = "GET"

        @SerializedName("data")
        var data: Map<String, JsonElement>? = null

        @SerializedName("timeout")
        var timeout: Long = 10 * 1000

        @SerializedName("responseType")
        var responseType: String? = null

        /**
         * True when headers is null or when no header value equals exactly
         * "application/x-www-form-urlencoded". Header names are not checked.
         */
        val json: Boolean
            get() = headers?.containsValue("application/x-www-form-urlencoded") != true
    }

    companion object {
        /**
         * A single jar lives in the companion object, so cookies persist across every request and
         * every protocol instance for the life of the process. Both methods are synchronized on
         * the jar.
         */
        private val cookieJar: CookieJar = object : CookieJar {
            private val cookiesCache = ArrayList<Cookie>()

            @Synchronized
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookies.forEach { responseCookie ->
                    val duplication = cookiesCache.lastOrNull {
                        responseCookie.name == it.name
                                && responseCookie.domain == it.domain && responseCookie.path == it.path
                                && responseCookie.hostOnly == it.hostOnly
                    }
                    duplication?.let { cookiesCache.remove(it) }

                    cookiesCache.add(responseCookie)
                }
            }

            @Synchronized
            override fun loadForRequest(url: HttpUrl) = cookiesCache.filter { it.matches(url) }
        }

        private fun sendRequest(proxy: RequestProxyProtocol, params: RequestParams) {
            // When the web view is gone, the method returns without building a call and no reply
            // is sent to the page.
            val webView = proxy.webView ?: return
            val builder = OkHttpClient.Builder()
            builder.eventListener(MetricsEventListener.instance)
            builder.cookieJar(cookieJar)

            val timeout = params.timeout
            builder.callTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS)

            // Interceptors run in the order they are added: the listener's interceptors first,
            // then ProxyRequestInterceptor with the web view's user agent, then SignInterceptor
            // last.
            for (interceptor in proxy.appCommandScriptListener.getPackageInfos()) {
                builder.addInterceptor(interceptor)
            }

            val webViewUA = webView.settings.userAgentString
            builder.addInterceptor(ProxyRequestInterceptor(params, webViewUA))

            val signInterceptor = SignInterceptor(proxy.activity, proxy.appCommandScriptListener.getName())
            builder.addInterceptor(signInterceptor)

            val client = builder.build()

            // 构建 请求
            val requestBuilder: Request.Builder = Request.Builder()
            requestBuilder.url(params.url)

            // The method comparison is case-sensitive. Any value outside these five leaves the
            // builder at OkHttp's default GET.
            if ("GET" == params.method) {
                requestBuilder.get()
            } else if ("POST" == params.method) {
                requestBuilder.method("POST", proxy.buildRequestBody(params))
            } else if ("PUT" == params.method) {
                requestBuilder.method("PUT", proxy.buildRequestBody(params))
            } else if ("DELETE" == params.method) {
                requestBuilder.method("DELETE", proxy.buildRequestBody(params))
            } else if ("PATCH" == params.method) {
                requestBuilder.method("PATCH", proxy.buildRequestBody(params))
            }
            val request: Request = requestBuilder.build()
            val newCall = client.newCall(request)

            webView.getViewScope().launch(Dispatchers.IO) {
                val success = try {
                    // Suspends until ContinuationCallback resumes the coroutine with the response
                    // or with the call's failure.
                    val response = suspendCancellableCoroutine<Response> { newCall.enqueue(ContinuationCallback(it)) }
                    val responseType = params.responseType
                    // Status 0 means the call completed. The HTTP code, even an error code, is
                    // reported only in ProxyResponse.statusCode.
                    HandlerMeta(0, "", params) to ProxyResponse(response, responseType, MetricsEventListener.instance.metricsFor(newCall))
                } catch (e: UnknownHostException) {
                    HandlerMeta(503, e.toString(), params) to ProxyResponse(null, params.responseType, MetricsEventListener.instance.metricsFor(newCall))
                } catch (e: ConnectException) {
                    HandlerMeta(503, e.toString(), params) to ProxyResponse(null, params.responseType, MetricsEventListener.instance.metricsFor(newCall))
                } catch (e: InterruptedIOException) {
                    HandlerMeta(408, e.toString(), params) to ProxyResponse(null, params.responseType, MetricsEventListener.instance.metricsFor(newCall))
                } catch (e: Exception) {
                    HandlerMeta(400, e.toString(), params) to ProxyResponse(null, params.responseType, MetricsEventListener.instance.metricsFor(newCall))
                }
                // Every outcome produces exactly one result, carrying metrics taken from
                // MetricsEventListener for this call.
                proxy.evaluateJavascript(
                    WebViewResult(proxy.handlerCode, success.first, success.second)
                )
            }
        }
    }
}
