/*
 * Handles a page's request to open a share sheet and reports the outcome back to the page.
 * Parameters are read into RequestParams through requestParamsByEvaluate, and the page's channel
 * names are turned into ShareChannel values. The web view's share entity and the activity are then
 * passed to appCommandScriptListener.shareWithChannels. Each reply goes through evaluateJavascript
 * with this request's handlerCode: error code 500 when no share entity exists, the exception's
 * code or 500 on a thrown exception, or 0 with the chosen channel when the sheet reports back.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import androidx.fragment.app.FragmentActivity

class ShowShareBottomSheetProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, commonWebView, protocolUri) {

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {

            override fun handleModel(param: RequestParams) {
                param as RequestParams

                // A missing activity also ends the request silently, with no reply to the page.
                val acvt = activity ?: return
                // The share listener needs a FragmentActivity; any other activity type gets no reply
                // at all.
                if (acvt !is FragmentActivity) return

                val shareEntity = webView?.shareEntity
                if (shareEntity == null) {
                    val result = HandlerMeta(500, "shareEntity is null", param)
                    evaluateJavascript(WebViewResult(handlerCode, result))
                    return
                }

                // Names for which fromChannel gives null are dropped, so ["x", "unknown"] may
                // shrink to one channel, and the sheet gets only the channels it recognises.
                val channels = param.channels.mapNotNull { ShareChannel.fromChannel(it) }
                try {
                    appCommandScriptListener.shareWithChannels(acvt, shareEntity, param.forwardEntry, channels) {
                        // The callback receives the chosen channel name, or null when the sheet
                        // closes without a choice; null is reported as name "close" with reached
                        // false.
                        val userClickChannel: Map<String, Any?> = if (it != null) {
                            mapOf("name" to it, "reached" to true)
                        } else {
                            mapOf("name" to "close", "reached" to false)
                        }
                        val result = HandlerMeta(0, "", param)
                        evaluateJavascript(WebViewResult(handlerCode, result, userClickChannel))
                    }

                } catch (e: ProtocolException) {
                    // ProtocolException is caught before Exception so that its own code reaches
                    // the page; any other exception thrown by the call is reported as 500.
                    val result = HandlerMeta(e.code, e.message, param)
                    evaluateJavascript(WebViewResult(handlerCode, result))
                } catch (e: Exception) {
                    val result = HandlerMeta(500, e.message, param)
                    evaluateJavascript(WebViewResult(handlerCode, result))
                }
            }
        })
        return true
    }

    /**
     * Fields missing from the page's JSON keep these defaults: forwardEntry false and an empty
     * channel list.
     */
    class RequestParams : UnProguard {
        @SerializedName("forwardEntry")
        var forwardEntry = false

        @SerializedName("channels")
        var channels = ArrayList<String>()
    }
}
