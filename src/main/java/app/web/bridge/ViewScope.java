package app.web.bridge;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;

/**
 * The coroutine scope of one web view: work on the main thread that ends when the view closes it.
 */
public final class ViewScope implements CoroutineScope, Closeable {
    /**
     * With a SupervisorJob, one failing child does not cancel the others. The immediate main
     * dispatcher runs work at once when already on the main thread.
     */
    private final CoroutineContext coroutineContext =
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate());

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    @Override
    public void close() {
        // This cancels the job and all its children. Work launched afterwards is cancelled at
        // once.
        JobKt.cancel(coroutineContext, null);
    }
}
