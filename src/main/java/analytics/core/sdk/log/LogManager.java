/*
 * A single shared listener whose onEvent raises the logger level when the SDK context reports a
 * debuggable build.
 */
package analytics.core.sdk.log;

import android.util.Log;

import analytics.context.SdkContext;
import app.log.core.android.Logger;
import app.observer.StringEventListener;
import app.observer.TimedEvent;

/**
 * 统计日志的级别：进程启动时，调试包放开到 VERBOSE。
 */
public class LogManager implements StringEventListener {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    @Override
    public void onEvent(TimedEvent<String> event) {
        SdkContext context = SdkContext.getInstance();
        // The level is only ever raised to VERBOSE, and only when the context exists and is
        // debuggable; otherwise the level is left as it was, never lowered.
        if (context != null && context.debuggable) {
            Logger.level = Log.VERBOSE;
        }
    }
}
