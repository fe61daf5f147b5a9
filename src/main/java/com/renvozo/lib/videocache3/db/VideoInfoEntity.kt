/*
 * Holds a video's id, length, MIME type and cache file name, which defaults to empty.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.Keep

@Keep
data class VideoInfoEntity(
    val id: String,
    var length: Int,
    var mime: String?,
    var cacheFileName: String = ""
)
