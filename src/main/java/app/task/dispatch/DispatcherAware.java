/*
 * Implemented by a buffer that hands its queued work to the dispatcher passed to attach.
 */
package app.task.dispatch;

/**
 * Handler 队列对象绑定
 */
public interface DispatcherAware {
    void attach(TaskDispatcher dispatcher);
}
