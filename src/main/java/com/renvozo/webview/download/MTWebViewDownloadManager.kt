/*
 * Downloads a URL on an IO coroutine with a shared OkHttp client, saves the body as an image file
 * and reports the outcome to a callback taking a code, a message and a saved path. Code 0 with the
 * path means success; 500 with a reason or empty strings means failure.
 */
package com.renvozo.webview.download

import android.content.Context
import android.widget.Toast
import app.download2.DownloadTask
import com.renvozo.account.util.CommonUtils
import app.toast.ToastUtils
import app.webh5.media.MediaHandler
import app.webh5.media.saveStream
import app.webh5.module.WebUtils
import com.renvozo.dreamavatar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

object MTWebViewDownloadManager {

    /**
     * Tasks keyed by URL; VideoDownloadCallback removes entries while synchronized on this object.
     */
    @JvmField
    val pendingDownloads = HashMap<String, DownloadTask>()

    @JvmField
    val httpClient = OkHttpClient.Builder().apply {
        connectTimeout(2000, TimeUnit.MILLISECONDS)
        readTimeout(4000, TimeUnit.MILLISECONDS)

        writeTimeout(4000, TimeUnit.MILLISECONDS)
    }.build()

    fun downloadFromNetwork(
        context: Context,
        url: String,
        showToast: Boolean,
        block: (Int, String, String) -> Unit = { _, _, _ -> }
    ) {
        // Only the application context is captured, so the coroutine does not hold the caller's
        // context.
        val applicationContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            // Declared outside the try so the finally block can close it.
            var response: Response? = null
            try {
                val request: Request = Request.Builder()
                    .url(url).build()
                response = httpClient.newCall(request).execute()
                val body = response.body
                // A non-2xx status or missing body reports 500 with the HTTP code, e.g. "code :
                // 404".
                if (!response.isSuccessful || body == null) {
                    block(500, "code : ${response.code}", "")
                    return@launch
                }
                // A missing header falls back to image/jpeg, which is used both for building the
                // path and for saving.
                val contentType = response.headers["Content-Type"] ?: "image/jpeg"
                val inputStream = body.byteStream()
                val relativePath = MediaHandler.createImageFilePath(applicationContext, url, contentType)
                val savePath = inputStream.saveStream(applicationContext, relativePath, contentType)
                // A null or empty path from saveStream means the save failed.
                if (savePath.isNullOrEmpty()) {
                    block(500, "", "")
                    return@launch
                }

                if (showToast) {
                    // Only the toast switches to the main thread; the block is always invoked on
                    // the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        ToastUtils.showToastOnMainThread(
                            false,
                            applicationContext.getString(R.string.meitu_webview_pic_save_at) + " " + relativePath,
                            Toast.LENGTH_SHORT
                        )
                    }
                }
                block(0, "", savePath)
            } catch (e: Exception) {
                WebUtils.logDebug("CommonWebView", e.toString())
                // Any exception, including a timeout, reports 500 with the exception text.
                block(500, e.toString(), "")
            } finally {
                CommonUtils.closeQuietly(response)
            }
        }
    }

}
