/*
 * Process-wide dispatcher on a default JobThread; isReady is always true, so it switches to a
 * handler as soon as the looper is prepared.
 */
package app.task.dispatch;

/**
 * 立即执行的任务对象
 */
public final class ImmediateDispatcher extends DeferredDispatcher {
    public static final ImmediateDispatcher instance;

    static {
        instance = new ImmediateDispatcher();
    }

    public ImmediateDispatcher() {
        super(null);
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
