/*
 * Answers a web page's request by reading a RequestParam from the page and passing its flag to
 * abTestingListener.checkPermissions inside a coroutine on the main dispatcher. The result goes
 * back under handlerCode as a map with the key "codes". A ProtocolException is answered with its
 * own code and message, and any other Exception with code 500. execute returns true as soon as the
 * request is registered, so the reply always comes later from the coroutine.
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

class ABTestingCodesProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParam>(RequestParam::class.java) {
            override fun handleModel(model: RequestParam) {
                // A missing webView ends the handler here, so the page gets no reply at all.
                val webView = this@ABTestingCodesProtocol.webView ?: return

                // Dispatchers.Main keeps the listener call and the reply on the main thread.
                webView.getViewScope().launch(Dispatchers.Main) {
                    try {
                        val activity = webView.context
                        val result = abTestingListener.checkPermissions(activity, model.excludePublishedCodes)
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(), mapOf("codes" to result)))
                    } catch (e: ProtocolException) {
                        // This catch must stay before the general Exception catch, or protocol
                        // errors would lose their own code and fall into the 500 branch.
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(e.code, e.message)))
                    } catch (e: Exception) {
                        evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, e.message)))
                    }
                }
            }
        })
        return true
    }

    class RequestParam : UnProguard {
        /**
         * If the page leaves this key out, the field keeps its default of false.
         */
        @SerializedName("excludePublishedCodes")
        var excludePublishedCodes: Boolean = false
    }

    override fun isNeedProcessInterval(): Boolean = false
}
