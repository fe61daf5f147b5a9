/*
 * Runs tasks and idle handlers on the looper of the thread that constructs it, mapping each
 * operation onto a Handler call.
 */
package app.task.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * 消息调度支持
 */
public class HandlerDispatcher implements TaskDispatcher {
    public final Handler handler;

    public HandlerDispatcher() {
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        if (handler == null) {
            return;
        }
        // Idle handlers go to that looper's MessageQueue and run when it has no pending messages.
        handler.getLooper().getQueue().addIdleHandler(idleHandler);
    }
}
