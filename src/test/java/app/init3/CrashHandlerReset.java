package app.init3;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The crash SDK that CrashInit starts installs a default uncaught-exception handler that ends the
 * process; in the one test JVM that would end every later test, so the JVM's own handler is put
 * back after each test (surefire's listener).
 */
public class CrashHandlerReset extends RunListener {
    /**
     * Captured when the listener is built, before any test starts CrashInit, so it holds the JVM's
     * handler.
     */
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }
}
