/*
 * Holds a source URL plus optional H.264 and H.265 maps, read from JSON keys "264" and "265";
 * parse builds one with the shared Gson instance.
 */
package com.renvozo.lib.videocache3.bean

import androidx.annotation.Keep
import app.video.socket.Logger2
import com.google.gson.annotations.SerializedName
import com.renvozo.lib.videocache3.cache.GsonFactory

@Keep
data class VideoDataBean constructor(
    val sourceUrl: String, // data中的urL
    @SerializedName("264")
    val h264: Map<String, String>? = null,
    @SerializedName("265")
    val h265: Map<String, String>? = null
) {
    companion object {

        @JvmStatic
        fun parse(videoData: String): VideoDataBean? {
            // Any parse failure is logged and turned into null rather than thrown, so callers must
            // handle a null result.
            try {
                return GsonFactory.gson.fromJson(
                    videoData,
                    VideoDataBean::class.java
                )
            } catch (e: Exception) {
                Logger2.logErrorWith("videoDataBean parse err", e)
            }
            return null
        }
    }
}
