/*
 * Switches the activity window's soft keyboard mode on the page's request and then confirms to the
 * page. handleModel maps mode 1 to SOFT_INPUT_ADJUST_RESIZE and every other value, including the
 * default 0, to SOFT_INPUT_ADJUST_PAN. It applies that mode to the window if the activity is still
 * there, then passes the same constant to commandListener.setProgress before answering with
 * defaultCmdJsPost.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import app.webview.script.BaseScript2

/**
 *  desc   : 与h5协商改变键盘属性：adjustPan resize
 *
 *  adjustPan       : 软键盘弹出时会遮挡页面
 *  adjustResize    : 软键盘弹出时会压缩页面
 */

class WindowSoftInputModeProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseScript2(activity, commonWebView, protocolUri) {

    data class Data(
        @SerializedName("mode")
        val mode: Int = 0
    ) : UnProguard

    /**
     * 拦截间隔控制，全部都走
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<Data>(Data::class.java) {
            override fun handleModel(data: Data) {
                val softInputMode: Int
                if (data.mode == 1) {
                    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    activity?.window?.setSoftInputMode(softInputMode)
                } else {
                    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    activity?.window?.setSoftInputMode(softInputMode)
                }
                // The chosen constant is passed on even when the activity or window is null and
                // nothing was changed.
                commandListener.setProgress(softInputMode)
                evaluateJavascript(defaultCmdJsPost)
            }
        })
        return true
    }
}
