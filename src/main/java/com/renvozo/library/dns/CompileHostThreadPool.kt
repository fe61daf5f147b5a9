package com.renvozo.library.dns

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 解析Dns的线程池
 */
internal val CompileHostThreadPool: () -> ThreadPoolExecutor = {
    ThreadPoolExecutor( //核心线程1
            1,  //最大线程4
            4,  //休眠线程时间
            60, TimeUnit.SECONDS,  //链表阻塞队列
            LinkedBlockingQueue(),  //DiscardPolicy策略  丢弃最新的无法处理的任务
            ThreadPoolExecutor.DiscardPolicy())
}
