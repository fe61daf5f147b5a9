/*
 * Picks a playback URL from a multi-resolution config. selectVideoMap chooses between the h265 and
 * h264 maps, and selectVideoUrl looks up the preferred size key in the chosen map. If that key is
 * missing, it uses the map's first entry, and if that fails too it returns the source URL. An
 * instance holds only a lazily created map from host to count.
 */
package com.renvozo.lib.videocache3.dispatch

import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2

class DispatchControllerV2(val fileNameGenerator: FileNameGenerator) {

    val hostErrorCountMap by lazy {
        LinkedHashMap<String, Int>(4)
    }

    companion object {

        /**
         * 选择指定清晰度的视频链接
         *
         * 1. 优先选择包含指定清晰度的视频Map（见 selectVideoMap）
         * 2. Map中有指定清晰度的链接则返回该链接，否则返回Map中的第一个链接
         * 3. 没有可用链接时返回原始url
         *
         * @param [sourceUrl] 原始的url，真实url可能存在多种清晰度以及编码（h264，h265）版本
         * @param [bean] 多清晰度视频配置文件Bean
         */
        fun selectVideoUrl(sourceUrl: String, bean: VideoDataBean?, preferredVideoSize: VideoResolution): String {
            if (bean == null) {
                return sourceUrl
            }
            val videoMap = selectVideoMap(bean, preferredVideoSize)
            if (videoMap == null) {
                Logger2.logInfo("video file map not found.")
                return sourceUrl
            }

            // Keys are the resolution size as text, so size 720 looks up "720". If that is absent,
            // the first entry in the map's iteration order is used, and an empty map falls back to
            // sourceUrl.
            return preferredVideoSize.size.toString().let {
                if (videoMap[it] != null) {
                    videoMap[it]
                } else {
                    videoMap.entries.iterator().let { t -> if (t.hasNext()) t.next().value else null }
                }
            } ?: sourceUrl
        }

        /**
         * 根据配置文件选择最合适的视频Map：先选包含指定清晰度的h265，再选包含指定清晰度的h264，
         * 否则选h265，没有h265时选h264
         */
        fun selectVideoMap(bean: VideoDataBean?, preferVideoResolution: VideoResolution): Map<String, String>? {
            if (bean == null) {
                return null
            }
            // h265 beats h264 only when it holds the preferred key. If neither holds it, h265 is
            // returned whenever present, even without the key.
            run {
                val h265 = bean.h265
                if (h265 != null && h265.containsKey(preferVideoResolution.size.toString())) {
                    return bean.h265
                }

                val h264 = bean.h264
                if (h264 != null && h264.containsKey(preferVideoResolution.size.toString())) {
                    return bean.h264
                }
            }
            return bean.h265 ?: bean.h264
        }
    }
}
