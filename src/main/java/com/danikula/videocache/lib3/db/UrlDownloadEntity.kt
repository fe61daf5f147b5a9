/*
 * Pairs a video id with a download URL.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep

@Keep
data class UrlDownloadEntity(
    val id: String, val url: String
) {
    override fun toString(): String {
        return buildString {
            // The output ends with a trailing space after the url.
            append("UrlDownloadEntity=> id:").append(id).append(" , url:").append(url).append(' ')
        }
    }
}
