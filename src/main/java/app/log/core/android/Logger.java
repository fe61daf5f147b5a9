/*
 * Logs through one global level filter and an optional replaceable writer. Messages below level
 * are dropped; an installed writer gets the raw message and args, otherwise the message is
 * formatted and printed to logcat. The shorthand methods fix a level and pass no throwable, except
 * e, which takes both explicitly.
 */
package app.log.core.android;

import android.util.Log;

import androidx.annotation.Nullable;

import app.log.LogWriter;

/**
 * 日志：全局级别 + 可替换的输出（默认 android.util.Log）
 */
public final class Logger {

    /** Messages below this level (android.util.Log levels) are dropped. */
    public static int level = Log.VERBOSE;

    /** The installed writer in slot 0; read and written under the array's lock. */
    public static final LogWriter[] writers = new LogWriter[1];

    private Logger() {
    }

    public static void setLogger(@Nullable LogWriter writer) {
        synchronized (writers) {
            writers[0] = writer;
        }
    }

    public static void log(int level, @Nullable String tag, @Nullable Throwable throwable, @Nullable String message, @Nullable Object... args) {
        // Example: with level set to Log.WARN (5), a Log.DEBUG (3) call returns here.
        if (Logger.level > level) {
            return;
        }
        LogWriter writer;
        // The writer is read under the lock but called outside it, so a slow writer does not hold
        // up setLogger or other logging threads.
        synchronized (writers) {
            writer = writers[0];
        }
        if (writer != null) {
            writer.write(level, tag, throwable, message, args);
            return;
        }
        // String.format only runs with a non-null message and at least one arg, so a message
        // holding a stray % with no args prints unchanged.
        String content = args != null && args.length != 0 && message != null ? String.format(message, args) : message;
        if (throwable != null) {
            // A null message with a throwable prints as the text null followed by the stack trace.
            content = content + "\n" + Log.getStackTraceString(throwable);
        }
        // String.valueOf keeps a null content from reaching Log.println as null and prints the
        // text null instead.
        Log.println(level, tag, String.valueOf(content));
    }

    public static void log(int level, @Nullable String tag, @Nullable String message) {
        log(level, tag, null, message);
    }

    public static void log(@Nullable String tag, @Nullable String message) {
        log(Log.DEBUG, tag, null, message);
    }

    public static void d(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        log(Log.DEBUG, tag, null, message, args);
    }

    public static void i(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        log(Log.INFO, tag, null, message, args);
    }

    public static void w(@Nullable String tag, @Nullable String message, @Nullable Object... args) {
        log(Log.WARN, tag, null, message, args);
    }

    public static void e(int level, @Nullable String tag, @Nullable Throwable throwable, @Nullable String message) {
        log(level, tag, throwable, message);
    }

    public static void debug(@Nullable String message) {
        log(Log.DEBUG, null, null, message);
    }

    public static void debug(@Nullable String tag, @Nullable String message) {
        log(Log.DEBUG, tag, null, message);
    }

    public static void info(@Nullable String message) {
        log(Log.INFO, null, null, message);
    }

    public static void info(@Nullable String tag, @Nullable String message) {
        log(Log.INFO, tag, null, message);
    }

    public static void error(@Nullable String tag, @Nullable String message) {
        log(Log.ERROR, tag, null, message);
    }
}
