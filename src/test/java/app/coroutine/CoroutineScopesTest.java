package app.coroutine;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.log.Logger2;
import app.webview.CoroutineLauncher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



@RunWith(RobolectricTestRunner.class)
public class CoroutineScopesTest {

    /** Job: work launched on the shared scope that fails is logged through the scope's handler, not crashed. */
    @Test
    public void sharedScopeLogsFailures() throws Exception {
        // With no writer and buffering on, the handler's error line stays in Logger2.buffer, where
        // the test reads it.
        Logger2.logger[0] = null;
        Logger2.buffer.clear();
        Logger2.bufferEnabled = true;
        CoroutineLauncher.launch(CoroutineScopes.scope, null, null, (scope, continuation) -> {
            throw new IllegalStateException("boom");
        }, 3, null);
        // Polls up to 250 × 20 ms, about 5 s, for the failure logged on another thread.
        for (int i = 0; i < 250 && Logger2.buffer.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Logger2.LogRecord record = Logger2.buffer.get(0);
        assertTrue(record.level == Log.ERROR && record.throwable instanceof IllegalStateException);

        // A failure does not stop later work on the shared scope.
        CountDownLatch ran = new CountDownLatch(1);
        CoroutineLauncher.launch(CoroutineScopes.scope, null, null, (scope, continuation) -> {
            ran.countDown();
            return Unit.INSTANCE;
        }, 3, null);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
