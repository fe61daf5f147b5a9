package app.download

import common.utils.FileUtils
import common.utils.LogUtil
import java.io.File
import kotlin.jvm.internal.Ref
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
    fun getDownRequest(
        downUrl: String,
        saveFilePathAndName: File,
        succeed: (File) -> Unit = {},
        failed: (String) -> Unit = {},
        progress: (Int) -> Unit = {}
    ) {
        LogUtil.println(
            3,
            TAG,
            "download start, downUrl is $downUrl, local to is ${saveFilePathAndName.absolutePath}"
        )
        // An empty URL fails at once, on the caller's thread, before any file is made.
        if (downUrl.isEmpty()) {
            failed("download url is null.")
            return
        }
        var bytesRead = 0

        // The file is made up front; FileOutputStream truncates it later, so old content is always
        // replaced.
        if (!saveFilePathAndName.exists()) {
            FileUtils.createFile(saveFilePathAndName)
        }

        val request = Request.Builder().url(downUrl).get().build()

        // A new client is built for each download; nothing is shared or reused between calls.
        val client = OkHttpClient.Builder().build()

        val call = client.newCall(request)

        // The counter starts at 0 for each request and is private to this callback.
        val callback = DownloadCallback(failed, saveFilePathAndName, Ref.IntRef().also { it.element = bytesRead }, succeed, progress)
        // Asynchronous: all callbacks run on OkHttp threads, not the caller's thread.
        call.enqueue(callback)
    }
}
