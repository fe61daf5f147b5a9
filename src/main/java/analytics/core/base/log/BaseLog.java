package analytics.core.base.log;

import android.util.Log;

/**
 * Log calls of the analytics core, under a common "Teemo-" tag prefix.
 */
public final class BaseLog {
    /**
     * Added to every tag, e.g. tag "Gid" logs under "Teemo-Gid".
     */
    private static final String PREFIX = "Teemo-";

    private BaseLog() {
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    public static void errorDetail(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, message, throwable);
    }

    /** The message is a format string for the arguments. */
    public static void errorDetail(String tag, String format, Object... args) {
        // String.format uses the default locale, and the arguments must match the format's
        // specifiers.
        Log.e(PREFIX + tag, String.format(format, args));
    }
}
