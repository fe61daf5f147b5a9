/*
 * Names threads from 1 upward with one atomic counter that every call to this factory shares, so
 * threads made concurrently still get distinct names.
 */
package app.oaid;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台工作线程：按序号命名，后台优先级，不阻止进程退出。
 */
public class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Teemo-Worker-" + count.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
