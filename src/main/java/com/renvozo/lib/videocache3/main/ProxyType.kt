package com.renvozo.lib.videocache3.main

/** The kinds of proxy the cache serves, each with its own cache map. */
enum class ProxyType {
    /**
     * The only constant, so every proxy uses the single VIDEO cache map.
     */
    VIDEO
}
