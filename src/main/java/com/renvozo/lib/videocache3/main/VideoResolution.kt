package com.renvozo.lib.videocache3.main

/**
 * The video heights the cache and the player know; size is the key of the dispatch data's
 * per-resolution URL maps.
 */
enum class VideoResolution(val size: Int) {
    /**
     * size holds the height itself (720, 1080) and is used directly as the map key.
     */
    VIDEO_720(720),
    VIDEO_1080(1080)
}
