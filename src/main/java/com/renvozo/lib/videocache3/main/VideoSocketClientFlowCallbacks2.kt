/*
 * Each call creates a fresh thread-safe map from cache storage to its flow callback.
 */
package com.renvozo.lib.videocache3.main

import java.util.concurrent.ConcurrentHashMap
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback

private object VideoSocketClientFlowCallbacks2 : () -> ConcurrentHashMap<CacheStorage, FlowCallback> {
    override fun invoke() = ConcurrentHashMap<CacheStorage, FlowCallback>()
}
