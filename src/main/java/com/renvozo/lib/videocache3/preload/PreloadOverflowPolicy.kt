package com.renvozo.lib.videocache3.preload

/** What a new preload does when the preload queue is full. */
enum class PreloadOverflowPolicy {
    /**
     * The only policy: when the queue is full, a new preload waits until there is room.
     */
    WAIT
}
