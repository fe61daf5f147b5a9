/*
 * Streams a successful OkHttp response body into saveFile in 2048-byte chunks, adding each chunk
 * to the shared bytesRead counter and reporting the integer percent through onProgress, or
 * onSuccess at 100. A non-2xx response is closed and reported as "HTTP <code>"; a transport
 * failure or stream error reports its message, or "" if it has none.
 */
package app.download

import common.utils.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DownloadCallback(
    private val onFailure: (String) -> Unit,
    private val saveFile: File,
    private val bytesRead: Ref.IntRef,
    private val onSuccess: (File) -> Unit,
    private val onProgress: (Int) -> Unit,
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            LogUtil.println(6, DownloadUtil.TAG, "download failed, code is ${response.code}")
            response.close()
            onFailure("HTTP ${response.code}")
            return
        }
        val responseBody = response.body!!

        val total = responseBody.contentLength()
        val inputStream = responseBody.byteStream()
        // Opening the stream truncates any existing contents of saveFile.
        val outputStream = FileOutputStream(saveFile)

        try {
            val buffer = ByteArray(2048)
            var len: Int
            while (-1 != (inputStream.read(buffer).also { len = it })) {
                bytesRead.element += len

                outputStream.write(buffer, 0, len)

                // Percent of contentLength; with 1000 of 2048 bytes read this gives 48. If
                // contentLength is -1 (unknown) the percent stays 0 and success fires when the stream ends.
                val progress = if (total > 0) (bytesRead.element / total.toFloat() * 100).toInt() else 0

                LogUtil.println(3, DownloadUtil.TAG, "download progressing is $progress")
                // With a known length, success fires when the integer percent reaches 100, so it can fire inside
                // the loop before the stream ends.
                if (progress == 100) {
                    onSuccess(saveFile)
                } else {
                    onProgress(progress)
                }
            }
            // A content length of 0 takes this path too, so an empty body still succeeds.
            if (total <= 0) {
                onSuccess(saveFile)
            }
        } catch (e: Exception) {
            LogUtil.println(6, DownloadUtil.TAG, "download exception, message is ${e.message}")
            // A read or write error removes the partial file before reporting failure.
            saveFile.delete()
            onFailure(e.message ?: "")
        } finally {
            // Both streams close on every path once the loop is entered; the output closes first.
            outputStream.close()
            inputStream.close()
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        LogUtil.println(6, DownloadUtil.TAG, "download onFailure, message is ${e.message}")
        onFailure(e.message ?: "")
    }
}
