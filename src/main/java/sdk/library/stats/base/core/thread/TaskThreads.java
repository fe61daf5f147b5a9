/*
 * Exposes the single TaskExecutor.instance through a static field; no instances.
 */
package sdk.library.stats.base.core.thread;

/**
 * 统计 SDK 共用的任务线程
 */
public final class TaskThreads {
    public static final TaskExecutor executor = TaskExecutor.instance;

    private TaskThreads() {
    }
}
