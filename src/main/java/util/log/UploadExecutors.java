/*
 * Builds one shared thread pool for upload work, sized from the processor count, with a queue of
 * at most 128 tasks and numbered threads, and lets even core threads end after 30 idle seconds.
 */
package util.log;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadExecutors {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    //这个是核心线程数
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    //这个是线程池能开启的最大线程数
    public static final int maxPoolSize = cpuCount * 2 + 1;
    //缓存队列能缓存的任务数
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>(128);
    public static ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names run MTGAME-[1]-, MTGAME-[2]-, and so on; the AtomicInteger keeps numbers
            // distinct when several threads create workers.
            return new Thread(r, "MTGAME-[" + threadNumber.getAndIncrement() + "]-");
        }
    };

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 包含的线程数小于corePoolSize，新建一个线程执行
     * 包含corePoolSize,任务加入缓存队列
     * 队列满，添加新任务失败，maxPoolSize > corePoolSize，新建线程执行
     * 达到maxPoolSize，且任务队列满，拒绝该任务
     */
    public static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, workQueue, threadFactory);

    static {
        // Static initializers run in textual order, so executor already exists here, and workQueue
        // and threadFactory must stay declared before it because ThreadPoolExecutor throws
        // NullPointerException on a null queue or factory.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) UploadExecutors.executor;
        executor.allowCoreThreadTimeOut(true);//允许核心线程超时回收
    }
}
