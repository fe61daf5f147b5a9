/*
 * Enqueues the call and suspends until its continuation resumes, then passes an error string and a
 * map with statusCode and, on success, data to callback. On cancellation it cancels the call and
 * returns without calling callback. The finally block removes the file path from
 * HttpClientConfig.callCache on every path.
 */
package com.renvozo.webview.protocol.network

import app.webview.upload.ContinuationCallback
import app.webview.upload.HttpClientConfig
import app.webh5.module.WebUtils
import com.renvozo.webview.protocol.UploadFileProtocol
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

suspend fun uploadWithCallback(
        newCall: Call,
        model: UploadFileProtocol.Data,
        callback: (message: String, obj: Any) -> Unit) {
    var result = ""
    val map = HashMap<String, Any>()
    try {
        val response = suspendCancellableCoroutine<Response> { continuation ->
            newCall.enqueue(ContinuationCallback(continuation))
        }
        map["statusCode"] = response.code
        map["data"] = response.body?.string().orEmpty()
    } catch (ce: CancellationException) {
        WebUtils.logInfo("CommonWebView", "文件上传任务取消 : $ce ")
        newCall.cancel()
        return
    } catch (fne: FileNotFoundException) {
        map["statusCode"] = 404
        result = "file not found!"
        newCall.cancel()
    } catch (e: Exception) {
        WebUtils.logInfo("CommonWebView", "$e, newCall is ${newCall.isCanceled()}")
        result = e.toString()
        // 408 when the call was already cancelled, for example by cancelAfterTimeout, otherwise
        // -1.
        map["statusCode"] = if (newCall.isCanceled()) 408 else -1
    } finally {
        HttpClientConfig.callCache -= model.filePath
    }
    // On success result stays empty.
    callback(result, map)
}
