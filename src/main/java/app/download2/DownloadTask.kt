/*
 * Downloads a remote video on an IO coroutine into a temporary file, resuming from that file's
 * current length, then moves it to a named file under external storage. If the move fails, it
 * copies the file into the MediaStore. Every outcome is reported through notifyListeners: code 0
 * with the final path, or 500 with a message and an empty path. The temp file, the response and
 * the output stream are shared by the download and save steps, which run strictly in that order.
 */
package app.download2

import android.media.MediaScannerConnection
import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.renvozo.account.util.CommonUtils
import app.download2.DownloadTask
import app.webview.callback.DefaultProtocolHandlers
import lib.common.web.saveMedia2MediaStore
import app.webh5.module.WebUtils
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection

fun DownloadTask.startDownload() {
    GlobalScope.launch(Dispatchers.IO) {
        val tempFile = File(tempFilePath)
        var response: Response? = null
        var outputStream: FileOutputStream? = null
        lateinit var contentType: String
        lateinit var fileName: String
        try {
            // Asks for the bytes from the temp file's current length onward, for example
            // "bytes=1000-" for a 1000-byte partial file. A missing temp file has length 0, which
            // gives "bytes=0-".
            val request = Request.Builder().url(url).addHeader("Range", "bytes=" + tempFile.length() + "-")
                .build()
            response = okHttpClient.newCall(request).execute()
            val body = response.body
            if (response.isSuccessful && body != null) {
                // The content type chooses the target file name and the MediaStore type. It falls
                // back to video/mp4 when the header is absent.
                contentType = response.headers["Content-Type"] ?: "video/mp4"
                fileName =
                    DefaultProtocolHandlers.mediaHandler.createVideoFilePath(context, url, contentType)
                val file = File(Environment.getExternalStorageDirectory(), fileName)
                // An existing target is reported as success and nothing is downloaded. The finally
                // block still closes the response.
                if (file.exists()) {
                    notifyListeners(0, "", file.path)
                    return@launch
                }
                // Appends only on a 206 reply. Any other success code is treated as the full body,
                // so the temp file is truncated and written again from the start.
                outputStream = FileOutputStream(tempFilePath, response.code == HttpURLConnection.HTTP_PARTIAL)
                val inputStream = body.byteStream()
                if (inputStream == null) {
                    notifyListeners(500, "code : byteStream is null", "")
                    return@launch
                }
                val buf = ByteArray(8192)
                var len: Int
                while (inputStream.read(buf).also { len = it } >= 0) {
                    outputStream.write(buf, 0, len)
                }
            } else {
                // Dropping the temp file makes the next attempt request from byte 0.
                tempFile.delete()
                notifyListeners(500, "code : ${response.code}", "")
                return@launch
            }
        } catch (e: Exception) {
            notifyListeners(500, "$e", "")
            WebUtils.logDebug("CommonWebView", "$e")
            return@launch
        } finally {
            // Runs on every return above, including the early ones.
            CommonUtils.closeQuietly(outputStream)
            CommonUtils.closeQuietly(response)
        }

        // Reached only after a complete copy, so fileName and contentType are always set here.
        val newFile = File(Environment.getExternalStorageDirectory(), fileName)
        // First reuses an existing target, then tries a rename, and only if the rename fails
        // streams the temp file into the MediaStore.
        val path = if (newFile.exists()) {
            WebUtils.logDebug("CommonWebView", "file exists")
            newFile.path
        } else if (!tempFile.renameTo(newFile)) {
            // 先尝试重命名，失败后再直接保存
            saveMedia2MediaStore(
                FileInputStream(tempFile),
                context,
                fileName,
                contentType
            ).also {
                // The temp file is removed whether or not the MediaStore save returned a path.
                tempFile.delete()
            }
        } else {
            // Scanning lets media queries see the renamed file.
            MediaScannerConnection.scanFile(context, arrayOf(newFile.toString()), null, null)
            newFile.path
        }
        // A null path can come only from the MediaStore branch.
        if (path != null) {
            notifyListeners(0, "", path)
        } else {
            notifyListeners(500, "save fail", "")
        }
    }
}
