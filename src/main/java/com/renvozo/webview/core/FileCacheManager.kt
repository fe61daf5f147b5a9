/*
 * Deletes two temporary webview cache directories and arbitrary file paths. Each deletion runs on
 * an IO coroutine, so the callers return before the work finishes.
 */
package com.renvozo.webview.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.renvozo.account.util.CommonUtils
import java.io.File
import java.util.ArrayList

object FileCacheManager {

    /**
     * 清理网页临时文件缓存目录
     */
    fun init(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val mediaCachePath = CommonUtils.getCachePath(context) + File.separator + "webview_media_tmp"
            val tempCropImgPath =
                File(CommonUtils.getCachePath(context), "webview_temp_image")
            // The crop image directory and the media directory are passed different flags for
            // deleteFile.
            CommonUtils.deleteFile(tempCropImgPath, true)
            CommonUtils.deleteFile(File(mediaCachePath), false)
        }
    }

    fun clearFile(files: ArrayList<String>) {
        GlobalScope.launch(Dispatchers.IO) {
            // Each path is deleted on its own, and the result of delete is ignored. Missing files
            // are skipped silently.
            files.forEach {
                val file = File(it)
                file.delete()
            }
        }
    }
}
