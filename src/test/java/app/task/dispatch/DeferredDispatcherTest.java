/*
 * Gives a DeferredDispatcher subclass a readiness flag that the test switches. It checks that
 * immediate, delayed and cancelled runnables are held while the dispatcher is not ready, and
 * released in order once it is. ShadowLooper steps the test clock, and short real waits give the
 * job thread time to act on each step.
 */
package app.task.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Tasks posted before the SDK is ready wait in the pending queue and then run in order
 * on the job thread; a cancelled task never runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DeferredDispatcherTest {

    /**
     * isReady reads a volatile flag, so the job thread sees the test thread's write when the gate
     * opens.
     */
    static final class GatedDispatcher extends DeferredDispatcher {
        volatile boolean ready;

        GatedDispatcher() {
            // The job thread's name, gate-test, is what the first task records, which proves where
            // it ran.
            super(new JobThread("gate-test"));
        }

        @Override
        public boolean isReady() {
            return ready;
        }
    }

    @Test
    public void pendingTasksRunInOrderOnceReadyAndCancelledOnesNever() throws Exception {
        GatedDispatcher dispatcher = new GatedDispatcher();
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        Runnable cancelled = () -> ran.add("cancelled");
        dispatcher.post(() -> ran.add("first@" + Thread.currentThread().getName()));
        dispatcher.post(cancelled);
        // This task is posted before "second" but expected after it because of its 50 ms delay;
        // its countDown is the signal the test waits for.
        dispatcher.postDelayed(() -> {
            ran.add("delayed");
            done.countDown();
        }, 50);
        dispatcher.post(() -> ran.add("second"));
        // The cancel comes after all posts, so it has to take an already queued runnable out of
        // the queue.
        dispatcher.cancel(cancelled);

        // The job thread's retries and delays follow the test clock, which moves 100 ms a step.
        for (int i = 0; i < 5; i++) {
            // Five steps move the clock 500 ms, far past the 50 ms delay, and the real 20 ms
            // sleeps let the job thread react, yet nothing may run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("nothing runs before the dispatcher is ready", ran.isEmpty());

        dispatcher.ready = true;
        // The loop runs at most 100 steps of 100 ms test time, each with up to 20 ms of real
        // waiting, and ends early once the delayed task has counted down.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        assertEquals("[first@gate-test, second, delayed]", ran.toString());
    }
}
