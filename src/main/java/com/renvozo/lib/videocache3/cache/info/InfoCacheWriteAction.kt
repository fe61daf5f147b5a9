/*
 * Turns a LastVideoInfoBean into JSON with the shared Gson and writes it to cacheFile, replacing
 * the previous contents.
 */
package com.renvozo.lib.videocache3.cache.info

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import java.io.File
import java.io.FileWriter

class InfoCacheWriteAction(private val cacheFile: File,
                           private val value: LastVideoInfoBean) : () -> Unit {

    override fun invoke() {

        val file = cacheFile
        val content = GsonFactory.gson.toJson(value)

        if (!file.exists()) {
            file.createNewFile()
        }
        // FileWriter without append truncates the file, so a longer old JSON leaves no trailing
        // bytes.
        val fileWriter = FileWriter(file)
        fileWriter.write(content)
        fileWriter.flush()
        fileWriter.close()
    }
}
