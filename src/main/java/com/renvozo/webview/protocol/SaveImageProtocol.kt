/*
 * Handles a page request to save an image given as base64 data or a network address. execute
 * checks the parameters and asks for storage write permission, passing the request data and this
 * protocol to SaveImagePermissionHandler. saveFromBase64 and downloadFromNetwork are the public
 * paths that report back to the page under the same handlerCode.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import app.webview.protocol.action.HandlerMeta as CallbackParams
import app.webview.protocol.action.SaveImagePermissionHandler
import app.webview.protocol.action.ScriptResponse
import app.webview.CoroutineLauncher
import app.webview.script.BaseScript2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream

/**
 * Saves the image given by `src` (base64 data or a network address) once storage permission is granted.
 */
class SaveImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : BaseScript2(activity, commonWebView, protocol) {

    class RequestParams : UnProguard {
        @SerializedName("src")
        var src = ""
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<RequestParams>(RequestParams::class.java) {
            override fun handleModel(proguard: RequestParams) {
                val data = proguard as RequestParams
                // An empty src is rejected before any permission prompt is shown.
                if (data.src.isEmpty()) {
                    evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, "invalid parameter", data)))
                    return
                }
                val activitySafeCheck = activity
                // A missing FragmentActivity or web view ends the request without a reply to the
                // page.
                if (activitySafeCheck == null || activitySafeCheck !is FragmentActivity) return
                val currentWebView = webView ?: return
                currentWebView.run {
                    buildPermissionList(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)).also { permissionList ->
                        commandListener.requestPermissions(activitySafeCheck, permissionList, SaveImagePermissionHandler(data, this@SaveImageProtocol, this, activitySafeCheck))
                    }
                }
            }
        })
        return true
    }

    /**
     * Reports the result of an image download to the page.
     */
    fun downloadFromNetwork(): (Int, String, String) -> Unit = { code, message, filePath ->
        evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(code, message), mapOf("path" to filePath)))
    }

    /**
     * Only the text after dataIndex is decoded. For example, src data:image/png;base64,AAAA with
     * dataIndex 21, the comma, decodes AAAA.
     */
    fun saveFromBase64(webView: CommonWebView, mimeType: String, src: String, dataIndex: Int) {
        webView.getViewScope().launch(Dispatchers.IO) {
            // The destination name is built from the mime type before the bytes are decoded.
            val fileName = appCommandScriptListener.createImageFilePath(webView.context, null, mimeType)
            // The payload starts right after the data index
            val byteArrayInputStream = ByteArrayInputStream(Base64.decode(src.substring(dataIndex + 1).toByteArray(), Base64.NO_WRAP))
            val path = CoroutineLauncher.saveStreamToFile(byteArrayInputStream, webView.context, fileName, mimeType)
            // A null path from saveStreamToFile is reported as 500 with an empty message. Success
            // uses default CallbackParams and sends the saved path.
            if (path != null) {
                evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(), mapOf("path" to path)))
            } else {
                evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, "")))
            }
        }
    }
}
