/*
 * Wraps a RequestTask; CallExecutor runs it on the main thread, and it does nothing when the task
 * has no progress listener.
 */
package app.network3;

public class ErrorDispatcher implements Runnable {
    public final RequestTask callback;

    public ErrorDispatcher(RequestTask callback) {
        this.callback = callback;
    }

    // 通知请求开始，并传入请求标识
    @Override
    public void run() {
        if (callback.progress != null)
            callback.progress.onRequestStart(callback.tag);
    }
}
