/*
 * Writes log records to Android logcat. It drops records below a fixed minimum level, and formats
 * the message with its arguments plus any throwable's stack trace.
 */
package app.log;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * 日志输出（Android）
 */
public final class AndroidLogWriter implements LogWriter {

    public final int minLevel;

    public AndroidLogWriter(final int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public void write(final int level, @Nullable final String tag, @Nullable final Throwable throwable, @Nullable final String message, @Nullable final Object... args) {
        // Before Android O, tags longer than 23 characters are cut to 23, the platform's tag limit
        // there.
        final String shortTag = Build.VERSION.SDK_INT < Build.VERSION_CODES.O && tag != null && tag.length() > 23 ? tag.substring(0, 23) : tag;
        if (minLevel > level) {
            return;
        }

        final String content;
        // The message is treated as a format string only when arguments are given; a throwable
        // adds its stack trace on a new line.
        if (args != null && args.length != 0) {
            if (throwable != null) {
                content = String.format(message, args) + "\n" + Log.getStackTraceString(throwable);
            } else {
                content = String.format(message, args);
            }
        } else if (throwable != null) {
            content = message + "\n" + Log.getStackTraceString(throwable);
        } else {
            content = message;
        }

        Log.println(level, shortTag, content);
    }
}
