package app.coroutine;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.log.Logger2;
import app.webview.CoroutineLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



@RunWith(RobolectricTestRunner.class)
public class CoroutineScopesTest {

    /** Job: work launched on the shared scope that fails is logged through the scope's handler, not crashed. */
    @Test
    public void sharedScopeLogsFailures() throws Exception {
        Logger2.buffer.clear();
        Logger2.bufferEnabled = true;
        // Under a job of its own, so the failure does not cancel the shared scope for later tests.
        CoroutineLauncher.launch(CoroutineScopes.scope, kotlinx.coroutines.SupervisorKt.SupervisorJob(null), null, (scope, continuation) -> {
            throw new IllegalStateException("boom");
        }, 2, null);
        for (int i = 0; i < 250 && Logger2.buffer.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Logger2.LogRecord record = Logger2.buffer.get(0);
        assertTrue(record.level == Log.ERROR && record.throwable instanceof IllegalStateException);
        // The failure leaves the shared scope running for the launches after it.
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        CoroutineLauncher.launch(CoroutineScopes.scope, null, null, (scope, continuation) -> {
            ran.countDown();
            return kotlin.Unit.INSTANCE;
        }, 3, null);
        assertTrue(ran.await(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
