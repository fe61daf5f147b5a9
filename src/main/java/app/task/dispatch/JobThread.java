/*
 * Background-priority HandlerThread that records when its looper is prepared. getLooper waits on
 * lock until ready is true. onLooperPrepared sets ready, wakes the waiters and calls each pending
 * ThreadReadyListener on this thread.
 */
package app.task.dispatch;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * 锁等待
 */
public final class JobThread extends HandlerThread {
    public final Object lock = new Object();
    public boolean ready = false;

    public JobThread(String threadName) {
        super(threadName, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public interface ThreadReadyListener {
        void onThreadReady(HandlerThread thread);
    }

    public List<ThreadReadyListener> pendingListeners;

    @Override
    public Looper getLooper() {
        // The unlocked read skips locking once ready is set; an interrupt is printed and then
        // falls through to HandlerThread's own getLooper.
        if (!ready) {
            synchronized (lock) {
                if (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.getLooper();
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
            // The list is set to null before the listeners run, so each listener is called once,
            // and later registrations see ready as true instead.
            List<ThreadReadyListener> listeners = pendingListeners;
            if (listeners != null) {
                pendingListeners = null;
                for (ThreadReadyListener listener : listeners) {
                    listener.onThreadReady(this);
                }
            }
        }
    }
}
