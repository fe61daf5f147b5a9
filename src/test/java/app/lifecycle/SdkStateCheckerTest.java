/*
 * Checks that SdkStateChecker.ActivityTracker reports foreground changes to its listeners under
 * Robolectric, once it is registered as the application's lifecycle callbacks. The listener puts
 * each change, and the name of the thread it ran on, into blocking queues. The test polls those
 * queues with timeouts because the listener runs asynchronously.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The lifecycle proxy tracks started activities and tells foreground listeners, on the
 * dispatcher's job thread, when the app enters and leaves the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStateCheckerTest {

    @Test
    public void foregroundChangesReachListenersOnTheJobThread() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The tracker sees only lifecycle events that happen after registration, so it is
        // registered before any activity is built.
        SdkStateChecker.ActivityTracker tracker = new SdkStateChecker.ActivityTracker();
        application.registerActivityLifecycleCallbacks(tracker);
        // Blocking queues let the test thread wait for a listener that runs on another thread,
        // instead of reading a list too early.
        final BlockingQueue<Boolean> changes = new LinkedBlockingQueue<>();
        final BlockingQueue<String> threads = new LinkedBlockingQueue<>();
        tracker.foregroundListeners.put("test", isForeground -> {
            threads.add(Thread.currentThread().getName());
            changes.add(isForeground);
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Boolean.TRUE, changes.poll(5, TimeUnit.SECONDS));
        assertTrue(SdkStateChecker.isForeground());
        // The thread name shows the listener ran on the MTA_DEFAULT_JOB thread, not on the test's
        // main thread that drove the activity.
        assertEquals("MTA_DEFAULT_JOB", threads.poll(1, TimeUnit.SECONDS));

        // A second activity while one is visible changes nothing; the last stop goes to background.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        assertEquals(Boolean.FALSE, changes.poll(5, TimeUnit.SECONDS));
        // The 200 ms poll comes back empty, so neither the second activity nor the two stops
        // queued a further change.
        assertEquals(null, changes.poll(200, TimeUnit.MILLISECONDS));
        // Unregistering stops the tracker from getting callbacks after this test.
        application.unregisterActivityLifecycleCallbacks(tracker);
    }
}
