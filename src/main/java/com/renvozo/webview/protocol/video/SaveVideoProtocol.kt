/*
 * Handles a page request to save a video by reading src and mimeType and then asking for
 * write-storage permission. The rest of the work is left to SaveVideoPermissionCallback, which
 * receives this protocol, the web view, the params and the activity. Nothing is sent to the page
 * here. If the web view is null or the activity is not a FragmentActivity, the request ends with
 * no reply.
 */
package com.renvozo.webview.protocol.video

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.webview.video.SaveVideoPermissionCallback
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

class SaveVideoProtocol(context: Activity, webView: CommonWebView, protocolUri: Uri) :
    BaseScript2(context, webView, protocolUri) {

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        @SerializedName("mimeType")
        var mimeType: String = "video/mp4"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(proguard: RequestParams) {
                val params = proguard as RequestParams
                val commonWebView = webView
                if (commonWebView != null) {
                    val act = activity as? FragmentActivity
                    if (act != null) {
                        val permissionList =
                            commonWebView.buildPermissionList(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        val callback = SaveVideoPermissionCallback(
                            this@SaveVideoProtocol, commonWebView,
                            params, act
                        )

                        // The save continues in callback, which commandListener receives along
                        // with the activity and the permission list.
                        commandListener.requestPermissions(act, permissionList, callback)
                    }
                }
            }

        })
        // true is returned at once, before permission is settled or any reply is sent.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
