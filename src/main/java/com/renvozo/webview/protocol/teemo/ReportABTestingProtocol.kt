/*
 * Answers a web page's request by reading an int array "codes" from the page and handing it to
 * abTestingListener.requestPermissions in a coroutine on the main dispatcher. A null or empty
 * array is rejected at once with code 500 and no message. Success replies under handlerCode with a
 * default HandlerMeta and no data. A ProtocolException returns its own code and message, and any
 * other Exception returns 500. execute returns true before any reply is sent.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportABTestingProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {

        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(model: RequestParams) {
                // This check comes before input validation, so a missing webView means no reply,
                // even for bad codes.
                val webView = this@ReportABTestingProtocol.webView ?: return
                val codes = model.codes
                // For example, codes = [] replies 500 right away without launching a coroutine or
                // calling the listener.
                if (codes == null || codes.isEmpty()) {
                    evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500)))
                    return
                }

                webView.getViewScope().launch(Dispatchers.Main) {
                    try {
                        val activity = webView.context
                        abTestingListener.requestPermissions(activity, codes)
                        // The success reply carries only the default meta, with no payload.
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta()))
                    } catch (e: ProtocolException) {
                        // This catch sits ahead of the Exception branch so a protocol error keeps
                        // its code rather than becoming 500.
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(e.code, e.message)))
                    } catch (e: Exception) {
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, e.message)))
                    }
                }
            }
        })
        return true
    }

    class RequestParams : UnProguard {
        /**
         * If the page omits "codes", the field stays null and the request takes the 500 path
         * above.
         */
        @SerializedName("codes")
        var codes: IntArray? = null
    }

    override fun isNeedProcessInterval(): Boolean = false
}
