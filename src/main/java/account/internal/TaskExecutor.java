/*
 * Shared background executor plus a lazily started handler thread for delayed work. execute sends
 * a task to the thread pool at once. postDelayed and schedule queue a task on the delay thread's
 * handler, and cancel can remove it there before it runs.
 */
package account.internal;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局线程池
 * <p>
 * 线程池的核心数量为 1，最大数量为 4，超时时间 10 s<br>
 * 任务队列是长度无限制的阻塞队列<br>
 * 核心线程允许超时，靠 {@linkplain ThreadPoolExecutor#allowCoreThreadTimeOut(boolean)} 进行配置
 */
public final class TaskExecutor {

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public static ThreadPoolExecutor executor;

    static {
        final AppConstants threadFactory = new AppConstants();
        // Because the queue is unbounded, the pool never needs more than its one core thread, so
        // tasks run one after another; that thread exits after 10 s idle.
        executor = new ThreadPoolExecutor(1, 4, 10, TimeUnit.SECONDS, workQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Initialized after the static block has run, so it holds the executor created there.
     */
    public static final ThreadPoolExecutor EXECUTOR = executor;

    private static Handler delayHandler;

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task on a background thread after the delay; {@link #cancel} removes it while it waits. */
    public static void postDelayed(Runnable task, long delayMillis) {
        delayHandler().postDelayed(task, delayMillis);
    }

    public static void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        delayHandler().removeCallbacks(task);
    }

    private static synchronized Handler delayHandler() {
        if (delayHandler == null) {
            HandlerThread thread = new HandlerThread("MTAccount-delay");
            thread.start();
            delayHandler = new Handler(thread.getLooper());
        }
        return delayHandler;
    }
}
