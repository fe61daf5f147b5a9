/*
 * Checks that a HeartbeatService, once started, runs its callback again and again on its own
 * looper thread, and that cancelling it ends both the thread and the beats.
 */
package app.albedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    /** Job: the drag screen polls the mask progress every interval until it cancels the heartbeat. */
    @Test
    public void pollingLoopBeatsUntilCancelled() throws Exception {
        AtomicInteger beats = new AtomicInteger();
        CountDownLatch threeBeats = new CountDownLatch(3);
        // The interval is 20 ms and the latch opens on the third beat. Only one post is made, so
        // three beats arrive only if each run of the loop schedules the next.
        HeartbeatService heartbeat = new HeartbeatService(20, () -> {
            beats.incrementAndGet();
            threeBeats.countDown();
            return Unit.INSTANCE;
        });
        // Started the way HeartbeatObserver starts it.
        heartbeat.heartbeatThread.start();
        heartbeat.handler = new Handler(heartbeat.heartbeatThread.getLooper());
        heartbeat.loop.running = true;
        // The first beat is posted one interval ahead, and Robolectric's clock is moved on by that
        // same interval so the post becomes due.
        heartbeat.handler.postDelayed(heartbeat.loop, heartbeat.intervalMillis);
        ShadowSystemClock.advanceBy(Duration.ofMillis(heartbeat.intervalMillis));

        assertTrue(threeBeats.await(5, TimeUnit.SECONDS));
        heartbeat.cancelHeartbeat();
        heartbeat.heartbeatThread.join(2000);
        assertFalse(heartbeat.heartbeatThread.isAlive());
        int afterCancel = beats.get();
        Thread.sleep(100);
        // One more beat may still slip in around the cancel, so one beat past the count is
        // allowed. Two or more mean the loop kept running.
        assertTrue(beats.get() <= afterCancel + 1);
    }
}
