/*
 * Lets the page subscribe to progress events of an upload task that already exists. Under a lock
 * on UploadTaskManager.INSTANCE, it looks up the task id in pendingCallbacks and then in
 * callbackCache. It then attaches a listener that forwards every status change to the page as a
 * WebViewResult. An unknown id gets a single 404 reply.
 */
package com.renvozo.webview.protocol.network

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import app.webview.upload.UploadTaskManager
import java.io.File

class FileUploadObserverProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseScript2(activity, webView, uri) {

    class RequestParams : UnProguard {
        @SerializedName("filePath")
        var filePath = ""
    }

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<UploadFileParams>(UploadFileParams::class.java) {
            override fun handleModel(r: UploadFileParams) {
                // Holding the INSTANCE lock keeps the two map lookups and addListener together, so
                // other code that takes the same lock cannot change the maps in between.
                synchronized(UploadTaskManager.INSTANCE) {
                    // Returns true once the web view is gone, so the listener can be dropped
                    val onResultCallback: (HandlerMeta, Any) -> Boolean = { result, successData ->
                        evaluateJavascript(
                            WebViewResult(handlerCode, result, successData)
                        )
                        webView == null
                    }

                    val callback = UploadTaskManager.pendingCallbacks[r.taskId]
                    // pendingCallbacks wins over callbackCache, and this flag records which map
                    // matched so addListener can tell the two cases apart.
                    val isFormerTask = callback != null
                    val task = callback ?: UploadTaskManager.callbackCache[r.taskId]

                    // No listener is attached here, so the 404 is the only reply this request
                    // gets.
                    if (task == null) {
                        onResultCallback(
                            HandlerMeta(
                                404,
                                "Task Not Found",
                                r
                            ),
                            mapOf<String, Any>()
                        )
                    } else {
                        // The file length is read once, at subscription time; File.length() gives
                        // 0 for a missing file, which makes every percent 0.
                        val fileLength = File(task.params.filePath).length()

                        task.addListener(isFormerTask) { status, progress, statusCode, jsonResponse ->
                            val percent = if (fileLength > 0) progress * 100 / fileLength else 0L
                            // Status 0 means success and adds statusCode and data only when a
                            // response body exists. Any other status uses the response text as the
                            // message, except 510, which reads "Abort Upload Task".
                            val (data, message) = when (status) {
                                0 -> {
                                    (if (jsonResponse != null) mapOf(
                                        "progress" to percent,
                                        "totalBytesSent" to progress,
                                        "totalBytesExpectedToSend" to fileLength,
                                        "statusCode" to statusCode,
                                        "data" to jsonResponse
                                    ) else mapOf(
                                        "progress" to percent,
                                        "totalBytesSent" to progress,
                                        "totalBytesExpectedToSend" to fileLength
                                    )) to "success"
                                }
                                else -> mapOf(
                                    "progress" to percent,
                                    "totalBytesSent" to progress,
                                    "totalBytesExpectedToSend" to fileLength
                                ) to if (510 == status) "Abort Upload Task" else jsonResponse
                            }

                            // The upload status becomes the HandlerMeta code and the request is
                            // echoed back. The Boolean returned tells the task whether it can drop
                            // this listener.
                            onResultCallback(HandlerMeta(status, message, r), data)
                        }
                    }
                }
            }
        })
        // Returns true right away; progress replies arrive later, one for each listener event.
        return true
    }
}
