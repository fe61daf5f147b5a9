/*
 * Writes debug-level logcat lines, either under the fixed DebugLog tag or under a caller's tag
 * with a throwable.
 */
package app.common.log;

import android.util.Log;

/**
 * Debug output to logcat.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
