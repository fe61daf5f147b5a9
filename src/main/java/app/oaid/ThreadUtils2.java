/*
 * Holds a rejection policy for thread pools that drops the oldest queued task to make room for the
 * rejected one.
 */
package app.oaid;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadUtils2 {

    public static Executor executor;

    static {
        new Handler(Looper.getMainLooper());
    }

    public interface DiscardableRunnable extends Runnable {
        void onDiscarded();
    }

    public static class DiscardOldestPolicy implements RejectedExecutionHandler {
        public DiscardOldestPolicy(TaskRunnable unused) {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            if (!e.isShutdown()) {
                Runnable oldest = e.getQueue().poll();
                if (oldest instanceof DiscardableRunnable) {
                    ((DiscardableRunnable)oldest).onDiscarded();
                }

                TeemoLog.warning("ThreadUtils", "oldest runnable out:" + oldest);
                e.execute(r);
            }
        }
    }
}
