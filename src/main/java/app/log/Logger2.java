/*
 * Central logging entry point: each call is filtered by a global level, then passed to the single
 * writer held in logger[0]. While no writer is set, records are queued in buffer instead, and
 * flushBufferTo later replays them to a writer. Every written record gets its tag prefixed with
 * MTSS_, both on direct writes and on replay.
 */
package app.log;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 日志
 */
public final class Logger2 {

    public static final List<LogRecord> buffer = Collections.synchronizedList(new LinkedList<LogRecord>());
    /**
     * One-slot array that holds the writer and doubles as the lock for reading it.
     */
    public static final LogWriter[] logger = new LogWriter[1];
    public static boolean bufferEnabled = true;
    /**
     * Log.VERBOSE is the lowest level, so by default nothing is filtered.
     */
    public static int level = Log.VERBOSE;

    public static void d(@Nullable final String tag, @Nullable final String msg, @Nullable final Object... args) {
        log(Log.DEBUG, tag, null, msg, args);
    }

    public static void debug(@Nullable final String tag, @Nullable final String msg) {
        log(Log.DEBUG, tag, null, msg);
    }

    public static void log(@Nullable final String msg) {
        log(Log.DEBUG, "DA", null, msg);
    }

    public static void e(@Nullable final String tag, @Nullable final String msg, @Nullable final Object... args) {
        log(Log.ERROR, tag, null, msg, args);
    }

    public static void log(final int level, @Nullable final String tag, @Nullable final String message) {
        log(level, tag, null, message);
    }

    public static void log(final int level, @Nullable final String tag, @Nullable final Throwable throwable, @Nullable final String message, @Nullable final Object... args) {
        // Records below the global level are dropped before being written or buffered.
        if (Logger2.level > level) {
            return;
        }

        final LogWriter logger;
        synchronized (Logger2.logger) {
            logger = Logger2.logger[0];
        }

        if (logger != null) {
            logger.write(level, "MTSS_" + tag, throwable, message, args);
        } else if (bufferEnabled) {
            // 尚未设置输出时先缓存，超过 2000 条则清空并停止缓存
            if (buffer.size() < 2000) {
                buffer.add(new LogRecord(level, tag, throwable, message, args));
            } else {
                // The call that finds 2000 records queued clears them all and turns buffering off
                // for good; e.g. the 2001st record before a writer is set discards every earlier
                // one, and later records are dropped.
                buffer.clear();
                bufferEnabled = false;
            }
        }
    }

    public static void flushBufferTo(@Nullable final LogWriter writer) {
        if (buffer.isEmpty()) {
            return;
        }
        if (writer == null) {
            return;
        }

        // Buffered records keep their raw tag, so the prefix is added here; bufferEnabled is left
        // as it is.
        for (LogRecord record : buffer) {
            writer.write(record.level, "MTSS_" + record.tag, record.throwable, record.message, record.args);
        }
        buffer.clear();
    }

    public static final class LogRecord {

        public final int level;
        @Nullable
        public final String tag;
        @Nullable
        public final Throwable throwable;
        @Nullable
        public final String message;
        @Nullable
        public final Object[] args;

        public LogRecord(final int level, @Nullable final String tag, @Nullable final Throwable throwable, @Nullable final String message, @Nullable final Object[] args) {
            this.level = level;
            this.tag = tag;
            this.throwable = throwable;
            this.message = message;
            this.args = args;
        }
    }
}
