/*
 * Listens on the LocalBroadcastManager for both actions ABTestingBroadcast can send and checks
 * what sendNewJoining posts. With its last two flags true, it sends the new-joining broadcast with
 * the code and then the enter event with the code as a string parameter. With both flags false, it
 * sends only an event under the second event id. The main looper is idled after each send because
 * LocalBroadcastManager delivers on it asynchronously.
 */
package app.abtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Joining an A/B code announces it to the app and posts the enter event for the
 * analytics SDK; a join counted again in the same hour posts only the event.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestingBroadcastTest {

    @Test
    public void newJoiningIsAnnouncedAndPostedAsAnEvent() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        // Records intents in arrival order, so indexes 0 and 1 show the order of the two
        // broadcasts.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING");
        filter.addAction("com.renvozo.library.analytics.ACTION_EVENT_POST");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        ABTestingBroadcast.sendNewJoining(context, "{\"ab\":1}", 4021, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals(4021, received.get(0).getIntExtra("current_abcode", 0));
        Intent event = received.get(1);
        assertEquals("abcode_enter_test", event.getStringExtra("KEY_LOG_EVENT_ID"));
        // The parameters arrive as a serialized HashMap of strings, so the int code is compared as
        // "4021".
        assertEquals("4021", ((HashMap<?, ?>) event.getSerializableExtra("KEY_LOG_EVENT_PARAMS")).get("current_abcode"));

        // Clearing the list lets the second send be counted on its own.
        received.clear();
        ABTestingBroadcast.sendNewJoining(context, "{\"ab\":1}", 4021, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("abcode_enter_test_2", received.get(0).getStringExtra("KEY_LOG_EVENT_ID"));
    }
}
