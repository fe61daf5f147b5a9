/*
 * Each call creates a new thread-safe map linking each socket to its cache storage.
 */
package com.renvozo.lib.videocache3.main

import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import proxy.flow.CacheStorage

private object VideoSocketClientSocketDataWriters2 : () -> ConcurrentHashMap<Socket, CacheStorage> {
    override fun invoke() = ConcurrentHashMap<Socket, CacheStorage>()
}
