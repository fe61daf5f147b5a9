/*
 * Returns information about a local video file to the web page that asked for it. In basic mode
 * the request is refused with code 401001. Otherwise the page's parameters are decoded into
 * RequestParams, and an IO coroutine checks that the src file exists and then asks
 * videoScriptListener for its info. Every outcome goes back through evaluateJavascript under
 * handlerCode: 0 with the info, 404 for a missing file, and 500 for no info or an exception.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 获取视频信息 **/
class VideoInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseScript2(activity, commonWebView, protocol) {

    /**
     * Always returns true, so the request counts as handled even when refused. Results reach the
     * page later through evaluateJavascript.
     */
    override fun execute(): Boolean {
        if (CommonWebView.basicMode) {
            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(401001, "Disagree Privacy Policy")))
            return true
        }
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(model: RequestParams) {
                val requestParams: RequestParams = model as RequestParams
                val commonWebView = webView
                // When the web view is null, nothing is sent back to the page.
                if (commonWebView != null) {
                    // File checks and the info lookup run on Dispatchers.IO, inside the web view's
                    // own coroutine scope.
                    commonWebView.getViewScope().launch(Dispatchers.IO) {
                        val file = File(requestParams.src)
                        if (!file.exists()) {
                            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(404, "not found", requestParams)))
                            return@launch
                        }
                        // An exception from getVideoInfo becomes a 500 whose message is the
                        // exception's text.
                        try {
                            val videoInfo = videoScriptListener.getVideoInfo(commonWebView, requestParams.src)
                            if(videoInfo != null){
                                evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(0, "", requestParams), videoInfo))
                            }else{
                                evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, "failed", requestParams)))
                            }
                        } catch (e: Exception) {
                            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, e.toString(), requestParams)))
                        }
                    }
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    class RequestParams : UnProguard {
        /**
         * Filled from the page's JSON key "src". It is used as a file path.
         */
        @SerializedName(value = "src")
        var src: String = ""
    }
}
