/*
 * Handles a page request to shrink and re-encode a local image file. Parameters arrive as Data
 * through requestParamsByEvaluate, and the work then runs on the web view's scope on
 * Dispatchers.IO, so execute returns before any result exists. The source's bounds are read
 * without decoding pixels and a target size is chosen from them. Glide then decodes the image at
 * that size, and the bitmap is compressed into a new file from FileStore, whose path goes back to
 * the page as tempFilePath. Every outcome, including exceptions, answers the same handlerCode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.renvozo.account.util.CommonUtils
import app.webview.protocol.action.HandlerMeta as CallbackParams
import app.webview.protocol.action.ScriptResponse
import app.web.bridge.FileStore
import app.webview.script.BaseScript2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class CompressImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : BaseScript2(activity, commonWebView, protocol) {

    class Data : UnProguard {
        @SerializedName("src")
        var src = ""

        /**
         * A width of zero or below reads back as Int.MIN_VALUE, which the sizing code treats as
         * not requested. Height behaves the same way.
         */
        @SerializedName("width")
        var width = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        @SerializedName("height")
        var height = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        @SerializedName("quality")
        var quality = 80
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // In basic mode nothing is read or written, and the page gets code 401001 at once.
        if (CommonWebView.basicMode) {
            evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(401001, "Disagree Privacy Policy")))
            return true
        }
        requestParamsByEvaluate(object : ParamRequest<Data>(Data::class.java) {
            override fun handleModel(proguard: Data) {
                val data = proguard as Data
                webView?.let { currentWebView ->
                    currentWebView.getViewScope().launch(Dispatchers.IO) {
                        try {
                            val options = BitmapFactory.Options()
                            // Only outWidth and outHeight are filled here, and no bitmap is
                            // allocated.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(data.src, options)
                            var targetW = options.outWidth
                            var targetH = options.outHeight
                            // A ratio above 1 means the source exceeds that requested side. A
                            // ratio of 0 marks a side that was not requested.
                            val wRatio = if (data.width != Int.MIN_VALUE) options.outWidth.toFloat() / data.width.toFloat() else 0f
                            val hRatio = if (data.height != Int.MIN_VALUE) options.outHeight.toFloat() / data.height.toFloat() else 0f
                            // Shrink to the requested bounds, keeping the aspect ratio
                            if (wRatio > 1 && hRatio > 1) {
                                // The smaller ratio sets the scale, so the other side may stay
                                // above its request. For example, a 4000x3000 source with a
                                // 1000x1000 request gives wRatio 4 and hRatio 3, so the target is
                                // 1333x1000.
                                if (wRatio > hRatio) {
                                    targetH = data.height
                                    targetW = (options.outWidth / hRatio).toInt()
                                } else {
                                    targetW = data.width
                                    targetH = (options.outHeight / wRatio).toInt()
                                }
                            } else if (wRatio == 0f && hRatio > 1) {
                                // When only the height is given, a 4000x3000 source with height
                                // 600 gives hRatio 5 and a target of 800x600. In every case not
                                // matched here, including both sides requested but only one
                                // exceeded, the target stays at the source size.
                                targetH = data.height
                                targetW = (options.outWidth / hRatio).toInt()
                            } else if (hRatio == 0f && wRatio > 1) {
                                targetW = data.width
                                targetH = (options.outHeight / wRatio).toInt()
                            }
                            // get() blocks this IO coroutine until Glide has decoded the image at
                            // the target size.
                            val bitmap = Glide.with(currentWebView)
                                .asBitmap()
                                .load(data.src)
                                .submit(targetW, targetH)
                                .get()
                            if (bitmap == null) {
                                evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(404, "", data)))
                                return@launch
                            }
                            // webp sources are written as png
                            val isPng = File(data.src).extension == "png"
                            val format = when {
                                isPng -> "png"
                                File(data.src).extension == "webp" -> "png"
                                else -> "jpg"
                            }
                            val tmp = FileStore.createFilePath(currentWebView, format)
                            val targetFile = FileOutputStream(tmp)
                            // quality is passed through as given, and the PNG format ignores it.
                            val result = bitmap.compress(when {
                                isPng -> Bitmap.CompressFormat.PNG
                                File(data.src).extension == "webp" -> Bitmap.CompressFormat.PNG
                                else -> Bitmap.CompressFormat.JPEG
                            }, data.quality, targetFile)
                            // The stream is closed before the reply is sent, so the file is fully
                            // written when the page receives tempFilePath.
                            CommonUtils.closeQuietly(targetFile)
                            evaluateJavascript(
                                if (result) ScriptResponse(handlerCode, CallbackParams(0, "", data), mapOf("tempFilePath" to tmp))
                                else ScriptResponse(handlerCode, CallbackParams(404, "", data), mapOf<String, Any>())
                            )
                        } catch (e: Exception) {
                            // Any exception from decoding, from Glide or from file writing returns
                            // 500 with the exception text.
                            evaluateJavascript(ScriptResponse(handlerCode, CallbackParams(500, e.toString(), data)))
                        }
                    }
                }
            }
        })
        return true
    }
}
