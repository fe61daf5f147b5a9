/*
 * Wraps a JobThread and buffers work in a PendingTaskQueue until the thread's looper is running.
 * It then swaps in a HandlerDispatcher and hands the buffered work over. post, postDelayed and
 * cancel each go through the synchronized delegate field, so a task lands either in the buffer
 * before the swap or in the handler after it.
 */
package app.task.dispatch;

import android.os.HandlerThread;
import android.os.MessageQueue;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程状态延时任务对象
 */
public abstract class DeferredDispatcher implements TaskDispatcher {
    public final JobThread thread;
    public TaskDispatcher delegate = new PendingTaskQueue();

    public DeferredDispatcher(JobThread thread) {
        if (thread == null) {
            thread = new JobThread("MTA_DEFAULT_JOB");
        }
        this.thread = thread;
        JobThread.ThreadReadyListener listener = new JobThread.ThreadReadyListener() {
            @Override
            public void onThreadReady(HandlerThread thread) {
                switchToHandler();
            }
        };
        // Registering under thread.lock pairs with JobThread.onLooperPrepared, which sets ready
        // and drains the listener list under the same lock. The listener therefore either runs
        // there, or the ready branch switches right away.
        synchronized (thread.lock) {
            if (thread.ready) {
                switchToHandler();
            } else {
                List<JobThread.ThreadReadyListener> listeners = thread.pendingListeners;
                if (listeners == null) {
                    listeners = new ArrayList<JobThread.ThreadReadyListener>();
                }
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                thread.pendingListeners = listeners;
            }
        }
        // Only a thread in state NEW is started, so passing in a JobThread that is already running
        // does not start it twice.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    public abstract boolean isReady();

    /**
     * While isReady is false, this retries every 100 ms through a handler on the calling thread's
     * looper. Once ready, it lets the old buffer replay its tasks into the new dispatcher before
     * replacing the delegate.
     */
    public synchronized void switchToHandler() {
        HandlerDispatcher dispatcher = new HandlerDispatcher();
        if (!isReady()) {
            Log.w("MTA-Thread", "Context is not ready, wait for start...");
            Runnable waitTask = new Runnable() {
                @Override
                public void run() {
                    switchToHandler();
                }
            };
            dispatcher.postDelayed(waitTask, 100);
            return;
        }
        TaskDispatcher old = delegate;
        if (old instanceof DispatcherAware) {
            DispatcherAware dispatcherAware = (DispatcherAware) old;
            dispatcherAware.attach(dispatcher);
        }
        delegate = dispatcher;
    }

    @Override
    public synchronized void postDelayed(Runnable runnable, long delay) {
        delegate.postDelayed(runnable, delay);
    }

    @Override
    public synchronized void post(Runnable runnable) {
        delegate.post(runnable);
    }

    @Override
    public synchronized void cancel(Runnable runnable) {
        delegate.cancel(runnable);
    }

    @Override
    public void addIdleHandler(MessageQueue.IdleHandler handler) {
        delegate.addIdleHandler(handler);
    }
}
