package account.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of {@link TaskExecutor}: numbered daemon threads of the account SDK.
 */
public final class AppConstants implements ThreadFactory {
    /**
     * Incremented before use, so the first thread gets suffix 1, the next 2, and so on.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "MTAccount-" + count.incrementAndGet());
        // Daemon threads do not keep the process's JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    }
}
