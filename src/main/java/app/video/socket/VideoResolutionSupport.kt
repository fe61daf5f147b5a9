/*
 * Works out which resolutions can be played from a string map, and holds one chosen resolution
 * with its enable flag and an optional data bean.
 */
package app.video.socket

import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.lib.videocache3.main.VideoResolution.VIDEO_1080
import com.renvozo.lib.videocache3.main.VideoResolution.VIDEO_720

internal class VideoResolutionSupport {

    var info: ResolutionInfo? = null

    internal class ResolutionInfo(
        val resolution: VideoResolution,
        val enabled: Boolean,
        val dataBean: VideoDataBean? = null
    ) {
        fun resolutions(): List<VideoResolution> {
            return listOf(resolution)
        }
    }

    companion object {

        /**
         * VIDEO_720 is always included and comes first. VIDEO_1080 is added only when the map has
         * a key equal to the 1080 size as text, so a null or empty map gives just VIDEO_720.
         */
        fun getResolutions(info: Map<String, String>?): List<VideoResolution> {
            if (info == null) {
                return listOf(VIDEO_720)
            }
            val list = mutableListOf<VideoResolution>()
            list.add(VIDEO_720)
            if (info.containsKey(VIDEO_1080.size.toString())) {
                list.add(VIDEO_1080)
            }
            return list
        }
    }

}
