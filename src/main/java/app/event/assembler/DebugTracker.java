/*
 * Logs each process-start event at debug level through TeemoLog, printing its payload as the pid
 * alongside its wall-clock time.
 */
package app.event.assembler;

import app.observer.StringEventListener;
import app.observer.TimedEvent;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * 调试模式下记录进程启动事件。
 */
public class DebugTracker implements StringEventListener {
    @Override
    public void onEvent(TimedEvent<String> event) {
        TeemoLog.debug("DebugTracker", "process started: pid=%s at %s", event.payload, event.wallClockTime);
    }
}
