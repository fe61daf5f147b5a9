/*
 * Sink contract that Logger2 hands each record to, with level and tag.
 */
package app.log;

import androidx.annotation.Nullable;

/**
 * 日志输出
 */
public interface LogWriter {

    void write(int level, @Nullable String tag, @Nullable Throwable throwable, @Nullable String message, @Nullable Object... args);
}
