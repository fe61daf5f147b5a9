/*
 * Arms a per-session watchdog on a Handler. scheduleTimeout posts a task that starts trace
 * collection after 6000 ms, a later scheduleTimeout for the same session replaces it, and
 * removeTimeout cancels it. Sessions are keyed by hashCode in pendingTimeouts, which is guarded by
 * its own monitor. state is 3 once a timeout has started collection, so a later firing does not
 * call startCollect again while collection runs. While handler is null, scheduling and removal do
 * nothing.
 */
package proxy.collect;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

import app.video.socket.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class TimeoutMonitor {

    public final static TimeoutMonitor INSTANCE = new TimeoutMonitor();
    public static Handler handler;
    public static HandlerThread handlerThread;
    public static int state;
    public static final HashMap<Integer, Runnable> pendingTimeouts = new HashMap<>();

    public final static void onSocketTimeOut() {
        Logger2.logInfo("onSocketTimeOut");
        // Turns logging off only after a timeout has started collection, and only for a
        // collectLevel other than -1 and -2.
        if (state == 3 && !(TraceCollector.collectLevel == -1 || TraceCollector.collectLevel == -2)) {
            LogBuffer.enabled = false;
        }
    }

    public final static boolean isRunning() {
        return handler != null;
    }

    public final static void removeTimeout(Object session) {
        Intrinsics.checkNotNullParameter(session, "session");
        // Read once into a local so the null check and the later calls use the same Handler.
        Handler handler = TimeoutMonitor.handler;
        if (handler == null) {
        } else {
            synchronized (pendingTimeouts) {
                // Sessions with equal hashCode values share one slot, so removing one cancels the
                // other's task.
                Runnable runnable = pendingTimeouts.remove(Integer.valueOf(session.hashCode()));
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        }
    }

    public final static void scheduleTimeout(Object session, String event) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(event, "event");
        Handler handler = TimeoutMonitor.handler;
        if (handler == null) {
        } else {

            synchronized (pendingTimeouts) {
                int hashCode = session.hashCode();
                Runnable runnable = pendingTimeouts.get(Integer.valueOf(hashCode));
                // The earlier task for this key is cancelled before the new one replaces it in the
                // map, so at most one is pending per key.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }

                // Starts collecting traces if the session is not rescheduled within 6 seconds
                Runnable timeoutTask = new Runnable() {
                    @Override
                    public final void run() {
                        // If collection has ended since an earlier timeout, state is cleared so
                        // this timeout can start it again.
                        if (!TraceCollector.isCollecting()) {
                            state = 0;
                        }

                        // Skips when the handler is gone or another timeout has already started
                        // collection.
                        if (!TimeoutMonitor.isRunning() || state == 3) {
                            return;
                        }
                        state = 3;
                        TraceCollector.startCollect(event + " start time out " + hashCode);
                    }
                };
                pendingTimeouts.put(Integer.valueOf(hashCode), timeoutTask);
                handler.postDelayed(timeoutTask, 6000);
            }
        }
    }

}
