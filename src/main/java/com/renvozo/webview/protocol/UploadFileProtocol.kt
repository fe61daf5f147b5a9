/*
 * Uploads a file named by the page to a URL and reports the outcome back to the page as
 * JavaScript. execute asks for the parameters, which arrive in handleModel as a Data object.
 * handleModel builds an OkHttp request, either a multipart POST with form fields plus the file
 * part or a raw PUT of the file, then runs the call in the web view's scope on the IO dispatcher.
 * Content URIs are streamed through ContentUriRequestBody via a ContentResolver, and other paths
 * are read as plain files. Every finished or failed call, except a cancelled one, ends in one
 * evaluateJavascript call carrying a status and the result map.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import app.webh5.module.WebUtils
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.base.await
import app.webview.script.BaseScript2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.MultipartBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class UploadFileProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        BaseScript2(activity, commonWebView, protocol) {

    /**
     * 拦截间隔控制，上传全部都走
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<Data>(Data::class.java) {
            override fun handleModel(data: Data) {
                // A new client is built for each upload. The 2 s connect and 4 s read and write
                // limits apply to each network operation and are separate from data.timeout, which
                // bounds the whole awaited call.
                val okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(2000, TimeUnit.MILLISECONDS)
                        .readTimeout(4000, TimeUnit.MILLISECONDS)
                        .writeTimeout(4000, TimeUnit.MILLISECONDS)
                        .build()
                val requestBuilder = Request.Builder()
                // Headers are added rather than set, so each key from the page is sent as given; a
                // null header map adds none.
                data.header?.forEach {
                    requestBuilder.addHeader(it.key, it.value)
                }

                // This is an exact, case-sensitive match. Only "POST" builds a multipart form; any
                // other value, including the default "PUT" or "post", sends the file as a raw PUT
                // body.
                if ("POST" == data.method) {
                    val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    data.formData?.forEach {
                        multipartBodyBuilder.addFormDataPart(it.key, it.value)
                    }
                    requestBuilder.url(data.url)

                    var filename: String
                    // Any path starting with "content" is read through the ContentResolver, and
                    // anything else is treated as a file-system path.
                    if (data.filePath.startsWith("content")) {  //content uri，通过 ContentResolver 读取
                        val uri: Uri = Uri.parse(data.filePath)
                        // If the web view or its context is gone, handleModel returns here, so no
                        // request is sent and no result is posted.
                        val resolver: ContentResolver = webView?.context?.contentResolver ?: return
                        val mineType = resolver.getType(uri)
                        val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
                        val extension = mimeTypeMap.getExtensionFromMimeType(mineType)
                        // The part's file name is the current time in milliseconds plus the
                        // extension the MIME type maps to, so image/png gives a name like
                        // <millis>.png.
                        filename = "${System.currentTimeMillis()}.$extension"
                        val requestBody = ContentUriRequestBody(resolver, uri)
                        // The file name is URL-encoded before it goes into the part, so a local
                        // name such as "a b.txt" becomes "a+b.txt".
                        multipartBodyBuilder.addFormDataPart(data.name, URLEncoder.encode(filename), requestBody)
                    } else {  //本地文件路径
                        filename = File(data.filePath).name
                        val uploadFile = File(data.filePath)
                        // With a null media type the part carries no Content-Type of its own, and
                        // the file is read only when OkHttp writes the body.
                        val requestBody = RequestBody.create(null, uploadFile)
                        multipartBodyBuilder.addFormDataPart(data.name, URLEncoder.encode(filename), requestBody)
                    }

                    requestBuilder.method("POST", multipartBodyBuilder.build())
                } else {
                    requestBuilder.url(data.url)
                    if (data.filePath.startsWith("content")) {
                        val uri: Uri = Uri.parse(data.filePath)
                        val resolver: ContentResolver = webView?.context?.contentResolver ?: return
                        val requestBody = ContentUriRequestBody(resolver, uri)
                        requestBuilder.method("PUT", requestBody)
                    } else {
                        val uploadFile = File(data.filePath)
                        val requestBody = RequestBody.create(null, uploadFile)
                        requestBuilder.method("PUT", requestBody)
                    }
                }
                val call = okHttpClient.newCall(requestBuilder.build())

                // If the web view or its scope is null, nothing is launched and the page gets no
                // result.
                webView?.getViewScope()?.launch(Dispatchers.IO) {
                    // statusCode and message describe failures only. They stay 0 and empty on a
                    // completed response, whose HTTP code goes into resultMap instead.
                    var statusCode = 0
                    var message = ""
                    val resultMap: HashMap<String, Any> = HashMap()
                    try {
                        if (data.timeout > 0) {
                            // With data.timeout = 3000, a response not fully read within 3000 ms
                            // throws TimeoutCancellationException, which gives statusCode 408 and
                            // message "timeout : 3000".
                            withTimeout(data.timeout) {
                                call.await().run {
                                    resultMap["statusCode"] = code
                                    // The body is read inside the timeout too, so a slow body also
                                    // counts against data.timeout; a null body becomes an empty
                                    // string.
                                    resultMap["data"] = body?.string() ?: ""
                                }
                            }
                        } else {
                            call.await().apply {
                                resultMap["statusCode"] = code
                                resultMap["data"] = body?.string() ?: ""
                            }
                        }
                    } catch (cause: TimeoutCancellationException) {
                        statusCode = 408
                        message = "timeout : ${data.timeout}"
                        call.cancel()
                    } catch (cancel: CancellationException) {
                        WebUtils.logInfo("CommonWebView", "文件上传任务取消 : $cancel")
                        call.cancel()
                        return@launch
                    } catch (file: FileNotFoundException) {
                        // Here 404 means the file could not be opened, not an HTTP status from the
                        // server.
                        statusCode = 404
                        message = file.toString()
                        call.cancel()
                    } catch (e: java.lang.Exception) {
                        // Any other error, such as a network failure, becomes 400 with the
                        // exception text, and resultMap may then be empty.
                        statusCode = 400
                        message = e.toString()
                        WebUtils.logInfo("CommonWebView", e.toString())
                    }
                    val handlerMeta = HandlerMeta(statusCode, message)
                    val webViewResult = WebViewResult(handlerCode, handlerMeta, resultMap)
                    // Success and every handled failure end in this single post back to the page.
                    this@UploadFileProtocol.evaluateJavascript(webViewResult)
                }
            }
        })
        return true
    }

    /**
     * Streams a content URI as a request body without copying it first. mediaType defaults to null
     * and handleModel never passes one, so these bodies carry no Content-Type.
     */
    private class ContentUriRequestBody(private val resolver: ContentResolver, private val uri: Uri, private val mediaType: MediaType? = null) :
            RequestBody() {
        override fun contentLength(): Long {
            // The length comes from the descriptor's stat size; if no descriptor is returned, the
            // length is 0.
            val pfd: ParcelFileDescriptor? = resolver.openFileDescriptor(uri, "r")
            val size = pfd?.statSize ?: 0L
            try {
                pfd?.close()
            } catch (e: Exception) {
                // 关闭失败不影响已读取的长度
            }
            return size
        }

        override fun contentType(): MediaType? {
            return mediaType
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                // The stream is opened anew on each write and closed in the finally block even if
                // copying fails. A null stream fails at the !! with a NullPointerException.
                source = resolver.openInputStream(uri)!!.source()
                sink.writeAll(source)
            } finally {
                source?.closeQuietly()
            }
        }
    }

    /**
     * Parameters parsed from the page's JSON. Defaults apply to missing keys, so an absent method
     * means PUT and an absent timeout means no limit.
     */
    class Data : UnProguard {
        //上传文件到上传服务器的地址
        @SerializedName("url")
        var url = ""

        /*
        要上传文件的文件路径(本地路径)。
         */
        @SerializedName("filePath")
        var filePath = ""

        //文件对应的 key , 开发者在服务器端通过这个 key 可以获取到文件二进制内容
        @SerializedName("name")
        var name = ""

        //HTTP 请求 Header
        @SerializedName("header")
        var header: Map<String, String>? = null

        //上传请求的 HTTP 方法类型。
        @SerializedName("method")
        var method = "PUT"

        //HTTP 请求中其他额外的 form data
        @SerializedName("formData")
        var formData: Map<String, String>? = null

        //请求超时时间（毫秒），不大于 0 时不限时
        @SerializedName("timeout")
        var timeout = 0L

        var detached = true
    }
}
