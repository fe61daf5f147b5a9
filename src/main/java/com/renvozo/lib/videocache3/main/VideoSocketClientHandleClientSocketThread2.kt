/*
 * Builds a single-thread executor with an unbounded queue, whose thread ends after five idle
 * seconds because core timeout is allowed.
 */
package com.renvozo.lib.videocache3.main

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

private object VideoSocketClientHandleClientSocketThread2 : () -> ThreadPoolExecutor {
    override fun invoke() = ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>()).also {
        it.allowCoreThreadTimeOut(true)
    }
}
