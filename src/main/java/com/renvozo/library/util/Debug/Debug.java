package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The library's log: each level writes to logcat under the given tag.
 */
public final class Debug {
    public static String defaultTag = "Debug";
    /** The lowest level that is written. */
    public static DebugLevel level = DebugLevel.VERBOSE;

    public enum DebugLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE;

        /**
         * True when this level is the same as or below other in declaration order, e.g. DEBUG
         * against WARNING is true. The constants must stay in ascending order.
         */
        public boolean isSameOrLessThan(DebugLevel other) {
            return compareTo(other) <= 0;
        }
    }

    private Debug() {
    }

    public static void debug(String tag, String msg, Throwable tr) {
        // String.valueOf turns a null msg into "null", so Log always gets a message.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    /**
     * Writes at INFO, not DEBUG.
     */
    public static void log(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    /** Debug level. */
    public static void b(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    /** Warning level. */
    public static void c(String tag, String msg, Throwable tr) {
        warn(tag, msg, tr);
    }

    /** An error without a message. */
    public static void d(Throwable tr) {
        // The throwable's own text is the message; a null tr gives "null".
        Log.e(defaultTag, String.valueOf(tr), tr);
    }

    /** An error without a message. */
    public static void f(Throwable tr) {
        Log.e(defaultTag, String.valueOf(tr), tr);
    }
}
