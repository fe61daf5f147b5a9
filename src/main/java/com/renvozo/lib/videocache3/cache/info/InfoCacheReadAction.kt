/*
 * Reads a JSON file line by line and parses it with the shared Gson into a LastVideoInfoBean. The
 * result is passed back through the ObjectRef that the caller holds.
 */
package com.renvozo.lib.videocache3.cache.info

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

class InfoCacheReadAction(private val cache: Ref.ObjectRef<LastVideoInfoBean?>,
                          private val cacheFile: File) : () -> Unit {

    override fun invoke() {

        val gson = GsonFactory.gson
        // A missing file throws here, before anything is assigned to cache.
        val fileInputStream = FileInputStream(cacheFile)
        val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
        val sb = StringBuffer()
        var line: String?
        try {
            do {
                line = bufferedReader.readLine()
                if (line == null) {
                    break
                }
                // readLine drops line breaks; '\n' is appended back after each line, which JSON
                // parsing ignores.
                sb.append(line).append('\n')
            } while (true)
        } finally {
            bufferedReader.close()
        }

        val content = sb.toString()
        // Gson returns null for empty content, so an empty file leaves cache.element null.
        cache.element = gson.fromJson(content, LastVideoInfoBean::class.java)
    }
}
