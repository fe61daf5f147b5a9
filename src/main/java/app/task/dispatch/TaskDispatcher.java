/*
 * Scheduling contract shared by the buffer, handler and deferred dispatchers.
 */
package app.task.dispatch;

import android.os.MessageQueue;

/**
 * Handler Message调度接口类
 */
public interface TaskDispatcher {
    void post(Runnable r);

    void postDelayed(Runnable r, long delay);

    void cancel(Runnable r);

    void addIdleHandler(MessageQueue.IdleHandler idleHandler);
}
