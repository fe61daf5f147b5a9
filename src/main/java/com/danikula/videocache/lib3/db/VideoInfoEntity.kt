/*
 * Describes a cached video by its id, content length, optional mime type, source URL and the URL
 * it uses.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep

@Keep
data class VideoInfoEntity(
    val id: String, var length: Int, var mime: String?, var sourceUrl: String, var url: String
) {
    /**
     * Body properties like this one and headerUrl stay out of equals, hashCode, copy and toString.
     */
    var dispatchUrlExistsBefore = 0 // 预分发url是否该url是否之前有记录
    var headerUrl: String? = null // 预分发头url

    override fun toString(): String {
        return buildString {
            append("source:").append(sourceUrl).append(",")
            append("id:").append(id).append(",")
            append("content-length:").append(length).append(",")
            append("mime:").append(mime).append(",")
            append("url:").append(url)
        }
    }
}
