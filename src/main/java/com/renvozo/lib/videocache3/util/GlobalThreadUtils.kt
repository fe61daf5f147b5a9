/*
 * Holds process-wide executors: a one-thread preload pool whose queue shape comes from
 * PreloadConfig, and a general cached pool returned by getExecutorService.
 */
package com.renvozo.lib.videocache3.util

import com.renvozo.lib.videocache3.preload.PreloadOrder
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import app.cache.config2.PreloadConfig

object GlobalThreadUtils {

    /**
     * PreloadConfig is read once, on first use: WAIT gives an unbounded queue, other policies a
     * capacity-1 queue for FIFO or a capacity-1 deque.
     */
    val preloadQueue: BlockingQueue<Runnable> by lazy {
        if (PreloadConfig.overflowPolicy == PreloadOverflowPolicy.WAIT) {
            LinkedBlockingQueue<Runnable>()
        } else {
            if (PreloadConfig.order == PreloadOrder.FIFO) {
                LinkedBlockingQueue(1)
            } else {
                LinkedBlockingDeque(1)
            }
        }
    }

    val executePreloadThreadPool: ThreadPoolExecutor by lazy {
        // With one thread and a capacity-1 queue, a submission while one task runs and another
        // waits throws RejectedExecutionException; max(1, min(1, 1)) is 1.
        val rejectPolicy = ThreadPoolExecutor.AbortPolicy()
        val coreSize = 1
        val maxSize = max(1, min(1, 1))
        ThreadPoolExecutor(
            coreSize,
            maxSize,
            10L,
            TimeUnit.SECONDS,
            preloadQueue,
            rejectPolicy
        ).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    /**
     * Idle threads, including the two core ones, end after 10 seconds.
     */
    private val executorService = Executors.newCachedThreadPool().apply {
        if (this is ThreadPoolExecutor) {
            // 保留 2 个核心线路，最多 Integer.MAX线程，每个线程保留 10 秒
            corePoolSize = 2
            setKeepAliveTime(10, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }
    }

    fun getExecutorService() = executorService

}
