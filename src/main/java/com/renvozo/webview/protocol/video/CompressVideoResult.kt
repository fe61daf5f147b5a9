/*
 * Adds to CompressVideoProtocol the suspending step that compresses a video into a fresh temp file
 * and reports the outcome to the page. onCompressResult hands the activity, the params and the
 * output path to videoScriptListener.compressVideo, then sends one WebViewResult through
 * evaluateJavascript. Success gives a default HandlerMeta with the path and size, and a false
 * return gives a 500. A ProtocolException gives its own code, and any other exception gives a 500
 * with the exception text.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import app.web.bridge.FileStore
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.video.CompressVideoProtocol
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File

suspend fun CompressVideoProtocol.onCompressResult(webView: CommonWebView,activity: Activity, params: CompressVideoParams) {
    // Each call gets a new temp path from FileStore, tied to this web view.
    val output = FileStore.tempVideoPath(webView)
    try {
        val ret =
            videoScriptListener.compressVideo(activity, params, output)
        if (ret) {
            val info =
                mapOf("tempFilePath" to output, "size" to File(output).length())
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    HandlerMeta(),
                    info
                )
            )
        } else {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    HandlerMeta(500, "compressVideo fail")
                )
            )
        }
    } catch (e: ProtocolException) {
        evaluateJavascript(
            WebViewResult(
                handlerCode,
                HandlerMeta(e.code, e.message)
            )
        )
    } catch (e: Exception) {
        // Unlike the other failures, a general exception still reports the output path and its
        // current length, which File.length gives as 0 if nothing was written.
        val info =
            mapOf("tempFilePath" to output, "size" to File(output).length())
        evaluateJavascript(
            WebViewResult(
                handlerCode,
                HandlerMeta(500, e.toString()),
                info
            )
        )
    }
}
