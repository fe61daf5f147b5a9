/*
 * Adds sig, sigVersion and sigTime to outgoing requests, computed by SigEntity.generatorSig from
 * the URL path and the request's parameter values. A non-empty Skip_Sig header is stripped and the
 * request sent unsigned; RefreshTokenInterceptor sets it after signing its own request through
 * buildSig. Form bodies with fields get the sig appended as extra fields. Bodiless requests with
 * query parameters get it appended to the query. Multipart and other bodies, empty forms, and
 * requests without query parameters go out unchanged.
 */
package account.net.interceptor

import android.net.Uri
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.secret.SigEntity
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * @description 自动计算sig的Interceptor
 */
internal class SignInterceptor : Interceptor {

    companion object {

        /**
         * Takes the encoded path without its leading slash, so /oauth/refresh_token.json becomes
         * oauth/refresh_token.json. A non-empty Access-Token header is prepended to the values:
         * ["a","b"] with token T is signed as [T,"a","b"]. Whatever generatorSig returns,
         * including null, is passed back.
         */
        @JvmStatic
        fun buildSig(request: Request, valuesArr: Array<String>): SigEntity? {
            //  首先取出url path的后半部分, 去掉开头的/
            val pathSb = Uri.parse(request.url.toString()).encodedPath!!.substring(1)
            AccountSdkLog.logDebug("signRequest $pathSb")
            var valuesArray = valuesArr
            // 带Access-Token的请求, token放在参数最前面一起计算sig
            val accessToken = request.header("Access-Token")
            if (!accessToken.isNullOrEmpty()) {
                val result = ArrayList<String>(2).apply {
                    add(accessToken)
                    if (valuesArr.isNotEmpty()) {
                        ensureCapacity(size + valuesArr.size)
                        addAll(valuesArr)
                    }
                }
                valuesArray = result.toTypedArray()
            }
            //使用应用的client_id计算sig
            return SigEntity.generatorSig(pathSb, valuesArray, "YOUR_CLIENT_ID")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        chain as RealInterceptorChain
        val rawRequest = chain.request()
        val skipSig = rawRequest.header("Skip_Sig")
        if (!skipSig.isNullOrEmpty()) {
            val newRequest = rawRequest.newBuilder().removeHeader("Skip_Sig").build()
            return chain.proceed(newRequest)
        }
        val body = rawRequest.body
        if (body is FormBody) {
            //通过追加参数添加sig
            val formBody = body
            // The form is rebuilt in the same field order, so valuesArr lines up with the sent
            // fields; the sig fields go last.
            if (formBody.size > 0) {
                val formBuilder = FormBody.Builder()
                val valuesArr = Array(formBody.size) { "" }
                for (i in 0 until formBody.size) {
                    formBuilder.add(formBody.name(i), formBody.value(i))
                    valuesArr[i] = formBody.value(i)
                }
                val sigInfo = buildSig(rawRequest, valuesArr)
                if (sigInfo != null) {
                    formBuilder.run {
                        add("sig", sigInfo.sig)
                        add("sigVersion", sigInfo.sigVersion)
                        add("sigTime", sigInfo.sigTime)
                    }
                }
                val newRequest = rawRequest.newBuilder()
                    .method(rawRequest.method, formBuilder.build())
                    .build()
                return chain.proceed(newRequest)
            }
            return chain.proceed(rawRequest)
        } else if (body is MultipartBody) {
            // multipart不计算sig, 直接请求
            return chain.proceed(rawRequest)
        } else if (body != null) {
            // 其他body类型不计算sig, 直接请求
            return chain.proceed(rawRequest)
        }
        //通过QueryParams添加sig
        val allQueryName = chain.request().url.queryParameterNames
        // Values follow queryParameterNames order. A repeated name contributes only its first
        // value, and a name with no value contributes an empty string.
        val newRequest: Request
        if (allQueryName.isEmpty()) {
            newRequest = chain.request()
        } else {
            val bodyValue = Array(allQueryName.size) { "" }

            allQueryName.forEachIndexed { index, name ->
                bodyValue[index] = chain.request().url.queryParameter(name) ?: ""
            }

            // The Uri builder appends the sig parameters after the existing query and leaves the
            // earlier parameters in place.
            val builder = Uri.parse(chain.request().url.toString()).buildUpon()
            val sigInfo = buildSig(chain.request(), bodyValue)
            if (sigInfo != null) {
                builder.run {
                    appendQueryParameter("sig", sigInfo.sig)
                    appendQueryParameter("sigVersion", sigInfo.sigVersion)
                    appendQueryParameter("sigTime", sigInfo.sigTime)
                }
            }


            // Only the URL changes; the method and headers, including any Access-Token used in the
            // sig, are kept.
            newRequest = chain.request().newBuilder().run {
                //刷新一下request的url，带上sig
                url(builder.build().toString())
            }.build()

        }
        return chain.proceed(newRequest)
    }


}
