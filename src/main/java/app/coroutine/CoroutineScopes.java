package app.coroutine;

import android.util.Log;

import androidx.annotation.NonNull;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.log.Logger2;

import app.webview.CoroutineLauncher;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * 协程作用域
 */
public final class CoroutineScopes {

    public static final CoroutineExceptionHandler exceptionHandler = new LoggingExceptionHandler(CoroutineExceptionHandler.Key);
    /**
     * Shared scope whose job, dispatcher and handler are fixed at class load, so every launch on
     * it reports uncaught failures through exceptionHandler. Its job is a supervisor: one failed
     * launch does not cancel the scope for the launches after it.
     */
    public static final CoroutineScope scope = CoroutineLauncher.newScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()).plus(exceptionHandler));

    /** 每次调用都新建一个运行在主线程调度器上的作用域 */
    public static CoroutineScope createMainScope() {
        // A fresh job per call means cancelling one returned scope leaves the others and the
        // shared scope running.
        return CoroutineLauncher.newScope(CoroutineLauncher.newJob(null, 1).plus(Dispatchers.getMain()).plus(exceptionHandler));
    }

    /** 打印并记录协程中未捕获的异常 */
    private static final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

        public LoggingExceptionHandler(CoroutineContext.Key<?> key) {
            super(key);
        }

        @Override
        public void handleException(@NonNull final CoroutineContext context, @NonNull final Throwable e) {
            // Prints to stderr as well as logging, so the trace is seen even before a log writer
            // is installed.
            e.printStackTrace();
            Logger2.log(Log.ERROR, "crash", e, "coroutine exception");
        }
    }
}
