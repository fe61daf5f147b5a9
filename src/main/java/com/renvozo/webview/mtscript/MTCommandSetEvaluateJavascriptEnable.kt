/*
 * Handles a page command that reads a boolean under the JSON key "value", passes it to the web
 * view's setEvaluateJavascriptEnable switch and then runs the default reply script.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * 是否在 Native 执行js
 */
class MTCommandSetEvaluateJavascriptEnable(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseScript2(activity, commonWebView, protocol) {

    /**
     * A missing "value" key deserializes to false, so the switch is turned off unless the page
     * sends true.
     */
    data class Data(
        @SerializedName("value")
        val evaluateJavascriptEnable: Boolean = false,
    ) : UnProguard

    /**
     * The parameters arrive through a callback, so true is returned at once, before the switch is
     * applied. If the web view is gone by then, nothing is set and no reply is sent.
     */
    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<Data>(Data::class.java) {
            override fun handleModel(proguard: Data) {
                val data = proguard as Data
                val webView = getWebView()
                if (webView != null) {
                    webView.setEvaluateJavascriptEnable(data.evaluateJavascriptEnable)
                    evaluateJavascript(defaultCmdJsPost)
                }
            }
        })

        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
