package app.logging.api;

import android.util.Log;

/**
 * Where a LogWrapper sends its lines: one priority (android.util.Log levels), tag, message and
 * optional throwable.
 */
public interface LogDelegate {

    void println(int priority, String tag, String msg, Throwable throwable);

    /**
     * Writes at DEBUG priority, with no throwable.
     */
    default void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }
}
