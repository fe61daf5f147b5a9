/*
 * Hands upload tasks to TaskQueues that share one thread pool. The constructor always creates a
 * single worker queue with one active slot, and while it exists every task goes to it; the per-key
 * queues in the map are used only when worker is null. A task the queue cannot start at once is
 * put on that queue's waiting list.
 */
package app.upload2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 负责执行队列的分配
 */
public class UploadDispatcher implements TaskQueue.Listener {
    public final ExecutorService executor;
    public ThreadTaskQueue worker;
    public final HashMap<String, TaskQueue> queues = new HashMap<>();

    public static volatile UploadDispatcher instance;

    public UploadDispatcher() {
        // One core thread, no upper bound and a 60 s keep-alive; the SynchronousQueue holds
        // nothing, so each submission either reaches an idle thread or starts a new one. Threads
        // are named from "Puff-thread" and are not daemons.
        this.executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), okhttp3.internal.Util.threadFactory("Puff-thread", false));
        // Always null at this point, so the worker is always created and every task shares its
        // single active slot.
        if (worker == null) {
            // 这个决定了其线程池的策略。
            worker = new ThreadTaskQueue(executor, 1, this);
        }
    }

    public void enqueue(PuffCall task, String taskKey) {
        boolean isSingleThread = worker != null;
        TaskQueue queue = isSingleThread ? worker : queues.get(taskKey);
        if (!isSingleThread && queue == null) {
            synchronized (this) {
                if (queue == null) {
                    queue = queues.get(taskKey);
                    if (queue == null) {
                        // A new per-key queue takes its concurrency from the configured
                        // retryCount.
                        int concurrency = task.uploader.config.retryCount;
                        queue = new TaskQueue(executor, concurrency, this);
                        queues.put(taskKey, queue);
                    }
                }
            }
        }
        // 无法立即执行的任务进入等待队列
        if (!queue.enqueue(task)) {
            queue.waitingQueue.add(task);
        }
    }


    /**
     * Adds no behaviour to TaskQueue; it gives the single shared queue a type of its own.
     */
    public class ThreadTaskQueue extends TaskQueue {

        public ThreadTaskQueue(ExecutorService executor, int maxActive, Listener listener) {
            super(executor, maxActive, listener);
        }
    }

}
