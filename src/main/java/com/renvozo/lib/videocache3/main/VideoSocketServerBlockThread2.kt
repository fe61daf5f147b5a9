/*
 * Each call creates a new single-thread executor whose thread is named by ThreadNameFactory.
 */
package com.renvozo.lib.videocache3.main

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private object VideoSocketServerBlockThread2 : () -> ExecutorService {
    override fun invoke(): ExecutorService {
        // 懒惰创建线程实例
        return Executors.newSingleThreadExecutor(ThreadNameFactory)
    }
}
