/*
 * One shared instance wraps ImmediateDispatcher, and the static methods and post all go through
 * that dispatcher. postDelayed and schedule make the same call.
 */
package sdk.library.stats.base.core.thread;

import android.os.MessageQueue;

import app.task.dispatch.ImmediateDispatcher;
import app.task.dispatch.TaskDispatcher;

/**
 * 统计 SDK 的任务入口：任务交给 {@link ImmediateDispatcher} 的作业线程按提交顺序执行
 * （线程就绪前先排队）；注册的 IdleHandler 在该线程空闲时回调（空闲时写文件、上传）。
 */
public final class TaskExecutor {

    /**
     * Built once when the class loads; executor is the same object, so both names share one queue.
     */
    public static final TaskExecutor instance = new TaskExecutor(ImmediateDispatcher.instance);
    public static final TaskExecutor executor = instance;

    private final TaskDispatcher dispatcher;

    private TaskExecutor(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static void execute(Runnable task) {
        instance.dispatcher.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        instance.dispatcher.postDelayed(task, delayMillis);
    }

    public static void schedule(Runnable task, long delayMillis) {
        instance.dispatcher.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        instance.dispatcher.cancel(task);
    }

    public void post(Runnable task) {
        dispatcher.post(task);
    }

    /** The handler stays registered while its queueIdle returns true. */
    public void register(MessageQueue.IdleHandler idleHandler) {
        // The idle handler goes to the dispatcher, not to the calling thread's queue.
        dispatcher.addIdleHandler(idleHandler);
    }
}
