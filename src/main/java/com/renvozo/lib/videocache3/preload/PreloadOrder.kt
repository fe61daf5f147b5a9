package com.renvozo.lib.videocache3.preload

/** The order in which queued preloads run. */
enum class PreloadOrder {
    /**
     * The only order: queued preloads start in the order they were added.
     */
    FIFO
}
