/*
 * Adds signature headers to each outgoing OkHttp request. intercept collects the URL query
 * parameters, the raw body bytes and the existing headers. From these it derives an MD5 of the app
 * id, a hex MD5 of the path, an AES-processed app-info string keyed by the app id digest, and a
 * concatenated params string. These values go into one NativeSign session, whose output is an
 * array of header names and values. Those headers are set on a copy of the request before it
 * proceeds down the chain, and the app-info string is built once and cached in Base64Constants.
 */
package app.util2

import android.content.Context
import android.net.Uri
import analytics.migration.ChannelConfigUtils
import app.library.modules.sign.crypto.cipher.AESBuffer
import app.util.md5.MD5Digest
import com.renvozo.library.httpsign.algorithm.NativeSign
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer

class SignInterceptor(val context: Context, val appId: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val chain = chain as RealInterceptorChain
        val algorithm = 1

        val urlOld = chain.request().url
        // queryParameter returns the first value, so a repeated parameter contributes only its
        // first occurrence.
        val queryParams = LinkedHashMap<String, String>().also { hashMap ->
            urlOld.queryParameterNames.forEach {
                urlOld.queryParameter(it)?.let { i ->
                    hashMap[it] = i
                }
            }
        }

        // Writing the body into a Buffer yields its bytes; the result is null when the request has
        // no body.
        val requestBody = chain.request().body?.let { body ->
            val requestBodyBuilder = Buffer()
            body.writeTo(requestBodyBuilder)
            requestBodyBuilder.readByteArray()
        }

        // A header name that appears more than once keeps only its last value.
        val headerMap = LinkedHashMap<String, String>().also { hashMapHeader ->
            chain.request().headers.apply {
                for (index in 0 until size) {
                    val name = name(index)
                    val value = value(index)
                    hashMapHeader[name] = value
                }
            }
        }

        val appIdA = MD5Digest(algorithm).digest(appId.toByteArray())

        // The leading slash is dropped, so for example /v1/user is digested as v1/user.
        var path = Uri.parse(urlOld.toString()).path ?: ""
        if (path.startsWith("/")) {
            path = path.substring(1)
        }
        val pathA = ChannelConfigUtils.toHex(MD5Digest(algorithm).digest(path.toByteArray()))

        // The package info is looked up only on the first request; later requests reuse the cached
        // string.
        if (Base64Constants.cachedValue == null) {
            Base64Constants.cachedValue = context.packageName + "," +
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode + "," +
                "" + "," + "android"
        }
        val appInfo = Base64Constants.cachedValue!!

        val appInfoA = AESBuffer(true, 1, appIdA).run {
            update(appInfo.toByteArray())
            doFinal()
        }

        // Values are joined in key order with no separator, so b=2&a=1 gives 12, and the
        // hex-encoded body is appended after them.
        val paramsString = queryParams.entries.sortedBy { it.key }
            .joinToString(separator = "") { it.value }
            .let {
                if (requestBody != null) {
                    it + ChannelConfigUtils.toHex(requestBody)
                } else it
            }

        // This is null when the request lacks the header named by Base64Constants.decodedKey.
        val headerValue = headerMap[Base64Constants.decodedKey]

        val signNative = NativeSign.INSTANCE
        // The first element of the returned array is the handle passed to every later send call in
        // this session.
        val nativeSign = signNative.send(0L, 106, null) as LongArray
        signNative.send(nativeSign[0], 122, appId)
        signNative.send(nativeSign[0], 123, appIdA)
        signNative.send(nativeSign[0], 124, headerValue)
        signNative.send(nativeSign[0], 125, pathA)
        signNative.send(nativeSign[0], 126, paramsString)
        signNative.send(nativeSign[0], 138, appInfoA)
        try {
            val classes = Class.forName(null)
            val defaultSaltField = classes.getDeclaredField(null)
            defaultSaltField.isAccessible = true
            defaultSaltField.set(classes, "")
        } catch (e: java.lang.Exception) {
            // 失败时忽略
        }
        // The header array is read only after all inputs have been sent, and before the last send
        // on the same handle.
        val signHeaders = signNative.send(nativeSign[0], 154, null) as Array<String>
        signNative.send(nativeSign[0], 107, null)

        // 返回结果为 key、value 交替排列的数组
        val headers = LinkedHashMap<String, String>().apply {
            // Stepping by 2 pairs each name at an even index with the value at the next index.
            for (index in signHeaders.indices step 2) {
                put(signHeaders[index], signHeaders[index + 1])
            }
        }

        // header() replaces any existing header with the same name, so signed values override
        // those already on the request.
        return chain.request().newBuilder().let { builder ->
            headers.forEach {
                builder.header(it.key, it.value)
            }
            chain.proceed(builder.build())
        }
    }
}
