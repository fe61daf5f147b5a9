/*
 * Starts an asynchronous OkHttp GET that saves a URL to a file through DownloadCallback, with
 * empty-callback defaults, and wraps it in a suspending variant that resumes only while the
 * coroutine is still active.
 */
package app.download

import download.storage.FileUtils
import common.utils.LogUtil
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadUtil {

    const val TAG = "DownloadUtil_TAG"

    /**
     * @param downUrl download url.
     * @param saveFilePathAndName 下载到文件, 这个文件可能存在，也可能不存在。
     * @param succeed 请求成功，这里返回文件对象，与saveFilePath同。
     * @param failed 请求失败，这里返回失败msg。
     * @param progress 下载进度，单位%。
     */
    fun download(
        downUrl: String,
        saveFilePathAndName: File,
        success: (File) -> Unit = {},
        failure: (String) -> Unit = {},
        progress: (Int) -> Unit = {}
    ) {
        LogUtil.println(
            3,
            TAG,
            "download start, downUrl is $downUrl, local to is ${saveFilePathAndName.absolutePath}"
        )
        // An empty URL fails at once, on the caller's thread, without preparing the file or making
        // any request.
        if (downUrl.isEmpty()) {
            failure("download url is null.")
            return
        }
        var bytesRead = 0

        if (!saveFilePathAndName.exists()) {
            FileUtils.ensureFile(saveFilePathAndName.absolutePath)
        }

        val request = Request.Builder().url(downUrl).get().build()

        // Each download builds its own client with default settings.
        val client = OkHttpClient.Builder().build()

        val call = client.newCall(request)

        // The shared byte counter starts at 0 and is advanced only by the callback.
        val callback = DownloadCallback(failure, saveFilePathAndName, Ref.IntRef().also { it.element = bytesRead }, success, progress)
        // enqueue returns immediately; the callbacks run later on an OkHttp dispatcher thread.
        call.enqueue(callback)
    }

    /**
     * Downloads [url] to [path] and returns the path, or "" when the download fails.
     */
    suspend fun downloadAsync(url: String, path: String): String = suspendCancellableCoroutine { cont ->
        download(url, File(path), success = {
            if (cont.isActive) cont.resume(it.absolutePath)
        }, failure = {
            if (cont.isActive) cont.resume("")
        })
    }
}
