package app.logging2;

import android.util.Log;

import app.logging.api.LogDelegate;

/**
 * The log delegates a LogWrapper can be given.
 */
public class LogProvider {

    /** Writes each line to logcat, with the throwable's stack trace after the message. */
    public static final LogDelegate logcatLogger = (priority, tag, msg, throwable) ->
            Log.println(priority, tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
}
