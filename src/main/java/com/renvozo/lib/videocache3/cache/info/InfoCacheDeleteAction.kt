/*
 * Deletes the info file that DiskVideoInfoCache gives for realFileName and returns the result of
 * FileUtils.deleteFolder.
 */
package com.renvozo.lib.videocache3.cache.info

import app.cache.info.DiskVideoInfoCache
import app.cache.response.FileUtils

class InfoCacheDeleteAction(private val cache: DiskVideoInfoCache,
                            private val realFileName: String) : () -> Boolean {

    override fun invoke(): Boolean {

        return FileUtils.deleteFolder(cache.getInfoFile(realFileName))
    }
}
