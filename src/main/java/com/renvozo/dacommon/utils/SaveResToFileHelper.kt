/*
 * Writes a bitmap as a PNG named "<id>.png" into the app cache directory on the IO dispatcher, and
 * returns the file's path.
 */
package com.renvozo.dacommon.utils

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SaveResToFileHelper {

    suspend fun saveImageToFile(id: String, bitmap: Bitmap): String = withContext(Dispatchers.IO) {
        val cacheDir = Utils.getApp().cacheDir.absolutePath
        val avatarDir = File(cacheDir)
        if (!avatarDir.exists()) {
            avatarDir.mkdir()
        }

        val avatar = File(avatarDir, "$id.png")
        try {
            val stream = FileOutputStream(avatar)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The path is returned whether or not the write succeeded, because an IOException is only
        // printed.
        avatar.path
    }
}
