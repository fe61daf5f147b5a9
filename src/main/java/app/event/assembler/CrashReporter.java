/*
 * Logs each uncaught exception with its thread's name through TeemoLog, then hands it to the
 * handler that was the process default when this reporter was created, if there was one.
 */
package app.event.assembler;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * 未捕获异常处理：记下日志后交给原来的默认处理器。
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        TeemoLog.error("CrashReporter", "uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
