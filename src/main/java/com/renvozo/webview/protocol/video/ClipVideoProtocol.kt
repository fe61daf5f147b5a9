/*
 * Cuts a local video file between two times and reports the result back to the page. execute asks
 * the page for its parameters, which arrive as RequestParams in handleModel. That method checks
 * the source path and the start time, then launches a coroutine in the web view's scope that
 * writes the clip to a fresh temp path through videoScriptListener. Replies go back through
 * evaluateJavascript as a WebViewResult tagged with handlerCode. The status is 0 on success, 404
 * for a missing file, 422 for a negative start, and 500 or the exception's own code on failure.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import app.web.bridge.FileStore
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.launch
import java.io.File

class ClipVideoProtocol(context: Activity,webView:CommonWebView,protocolUri: Uri)
    :BaseScript2(context, webView, protocolUri) {

    class RequestParams:UnProguard{
        @SerializedName("src")
        var src: String = ""
        @SerializedName("startTime")
        var startTime: Double = 0.0
        @SerializedName("endTime")
        var endTime: Double = -1.0
    }

    override fun execute():Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(proguard: RequestParams) {
                val params = proguard as RequestParams
                val webView = webView
                if (webView != null) {
                    // A blank src, or a path that does not exist on disk, falls through to the 404
                    // reply below.
                    if (params.src.isNotEmpty() && File(params.src).exists()) {
                        // Only a negative start is rejected: a startTime of 0.0 passes, while -1.5
                        // gives a 422 whose message echoes -1.5.
                        if (params.startTime < 0.0) {
                            val message = "Invalid Parameter Value. startTime(${params.startTime}) < 0"
                            evaluateJavascript(
                                WebViewResult(
                                    handlerCode,
                                    HandlerMeta(422, message, params)
                                )
                            )
                            // Returning here keeps the clip job from launching after the error
                            // reply has been sent.
                            return
                        }
                        // The clip runs in the web view's coroutine scope, so handleModel returns
                        // before any result reaches the page.
                        webView.getViewScope().launch {
                            val output = FileStore.tempVideoPath(webView)
                            try {
                                val ret =
                                    videoScriptListener.getVideoThumbnail(
                                        webView.context,
                                        params.src,
                                        params.startTime,
                                        params.endTime,
                                        output
                                    )
                                // On success the reply carries the output path and its byte
                                // length, read back from disk.
                                if (ret) {
                                    val info =
                                        mapOf("tempFilePath" to output, "size" to File(output).length())
                                    evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(0, "", params), info))
                                } else {
                                    evaluateJavascript(
                                        WebViewResult(handlerCode, HandlerMeta(500, "clip fail",params))
                                    )
                                }
                            } catch (e: ProtocolException) {
                                // A ProtocolException keeps its own code, while any other
                                // exception becomes a 500 carrying its message.
                                evaluateJavascript(
                                    WebViewResult(handlerCode, HandlerMeta(e.code, e.message,params))
                                )
                            } catch (e: Exception) {
                                evaluateJavascript(
                                    WebViewResult(handlerCode, HandlerMeta(500, e.message,params))
                                )
                            }
                        }
                        // This return skips the 404 reply, because the result comes later from the
                        // coroutine.
                        return
                    }
                    evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(404, "src error",params)))
                }
            }
        })

        // true is returned as soon as the parameter request is made, before any clip result
        // exists.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
