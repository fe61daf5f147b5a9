/*
 * Answers a page request by resolving the channel name, taking the web view's current share entity
 * and passing both to appCommandScriptListener.shareWithChannel. The reply comes from that call's
 * callback, so a share that starts successfully reports later. Errors thrown while starting the
 * share are answered at once.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import app.webview.protocol.action.HandlerMeta as CallbackParams
import app.webview.protocol.action.ScriptResponse
import app.webview.script.BaseScript2

/**
 * Shares the web view's share entity directly to the channel requested by the page.
 */
class DirectToShareProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseScript2(activity, commonWebView, protocolUri) {

    class RequestParams : UnProguard {
        /**
         * Channel name, resolved through [ShareChannel].
         */
        @SerializedName("channel")
        var channel = ""
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(proguard: RequestParams) {
                val data = proguard as RequestParams

                val activitySafeCheck = activity
                // Without a FragmentActivity the request ends with no reply to the page.
                if (activitySafeCheck == null || activitySafeCheck !is FragmentActivity) return
                val shareEntity = webView?.shareEntity
                if (shareEntity == null) {
                    evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, "shareEntity is null", data)))
                    return
                }

                // An unknown channel name resolves to null and is reported as 500.
                val channel = ShareChannel.fromChannel(data.channel)
                if (channel == null) {
                    evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, "invalid channel", data)))
                    return
                }

                try {
                    appCommandScriptListener.shareWithChannel(activitySafeCheck, shareEntity, channel) {
                        // The code is always 0 once the callback runs. Whether the share went
                        // through is carried only in reached.
                        val success = it
                        evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(0, "", data), mapOf(

                            "reached" to success

                        )))
                    }
                } catch (e: ProtocolException) {
                    // A ProtocolException carries its own code and message, while any other
                    // exception maps to 500.
                    evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(e.code, e.message, data)))
                } catch (e: Exception) {
                    evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, e.message, data)))
                }

            }
        })
        return true
    }

}
