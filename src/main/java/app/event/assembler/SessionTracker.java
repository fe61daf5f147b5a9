/*
 * Each process-start event queues a new SessionRestoreTask through TaskExecutor, ignoring the
 * event's payload and time; the start2 and stop lifecycle callbacks do nothing.
 */
package app.event.assembler;

import analytics.session.SessionRestoreTask;
import app.observer.Lifecycle2;
import app.observer.StringEventListener;
import app.observer.TimedEvent;
import sdk.library.stats.base.core.thread.TaskExecutor;

/**
 * 进程启动时恢复会话记录（没有会话时新建一行）。
 */
public class SessionTracker implements StringEventListener, Lifecycle2 {
    @Override
    public void onEvent(TimedEvent<String> event) {
        TaskExecutor.execute(new SessionRestoreTask());
    }

    @Override
    public void start2() {
    }

    @Override
    public void stop() {
    }
}
