/*
 * Checks that click events, page starts and page stops reach the analytics SDK as local
 * broadcasts, each carrying the current page's SPM. Before each test, setUp points the app context
 * at the Robolectric application, empties the page stack that SpmManager keeps as a singleton, and
 * registers a receiver that collects every posted intent into `posted` in delivery order. The
 * tests then drive SpmManager and CommonUtilKt and idle the main looper, so that queued broadcasts
 * arrive before the assertions run.
 */
package com.renvozo.dacommon.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.CommonUtilKt;
import app.support.context.AppContext2;

import com.renvozo.dacommon.entity.TrackSPM;
import com.renvozo.dacommon.utils.SpmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {

    /** Events as the analytics SDK receives them on its event-post broadcast. */
    private final List<Intent> posted = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext2.application = RuntimeEnvironment.getApplication();
        // The list outlives a single test, so clearing it makes index 0 the first page started by
        // this test, which trackEventReachesAnalyticsWithPageSpm relies on.
        SpmManager.INSTANCE.getSTrackList().clear();
        // Only intents with the ACTION_EVENT_POST action are collected, and a new receiver is
        // registered for each test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                posted.add(intent);
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));
    }

    /**
     * All event parameters travel as one Serializable map, so the cast fails if the extra holds
     * another type, and the result is null when the extra is absent.
     */
    private Map<?, ?> params(Intent intent) {
        return (Map<?, ?>) intent.getSerializableExtra("KEY_LOG_EVENT_PARAMS");
    }

    /** Job: a screen's click is tracked as an analytics event carrying the current page's SPM. */
    @Test
    public void trackEventReachesAnalyticsWithPageSpm() {
        TrackSPM page = SpmManager.INSTANCE.startPageById("home", null);
        CommonUtilKt.trackEvent("wonder_project_firstpage_actor_click");
        CommonUtilKt.trackEventWithParam("wonder_selectpage_viedo_click", "from", "album");
        // Local broadcasts are delivered through the main looper, so without this idle `posted`
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Three intents are expected: index 0 is the page start with page_id "home", index 1 is
        // the plain click, and index 2 is the click with its "from" parameter.
        assertEquals(3, posted.size());
        Intent click = posted.get(1);
        assertEquals("wonder_project_firstpage_actor_click", click.getStringExtra("KEY_LOG_EVENT_ID"));
        // The default of 0 makes a missing type extra fail the check against 1.
        assertEquals(1, click.getIntExtra("KEY_LOG_EVENT_TYPE", 0));
        assertEquals("home", params(click).get("cur_spm"));
        assertEquals("album", params(posted.get(2)).get("from"));
        assertEquals("home", params(posted.get(0)).get("page_id"));
        // startPageById returns the same TrackSPM that it pushes onto the shared stack.
        assertEquals(page, SpmManager.INSTANCE.getSTrackList().get(0));
    }

    /** Job: pages are tracked as a stack; each new page knows the previous ones and stops with its stay time. */
    @Test
    public void pageTrackingKeepsPreviousPagesAndStopsWithDuration() {
        SpmManager.INSTANCE.startPageById("home", null);
        TrackSPM drag = SpmManager.INSTANCE.startPageById("drag", null);
        TrackSPM preview = SpmManager.INSTANCE.startPageById("preview", null);
        // With home, drag and preview started in that order, preSpm is the page one step back and
        // dPreSpm is the page two steps back.
        assertEquals("drag", preview.getPreSpm().getPage());
        assertEquals("home", preview.getDPreSpm().getPage());

        // This stops drag, which is the middle page and not the top one, so the stack shrinks from
        // 3 to 2.
        SpmManager.INSTANCE.stopTrackPage(drag, new HashMap<>(), true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = posted.get(posted.size() - 1);
        assertEquals("page_stop", stop.getStringExtra("KEY_LOG_EVENT_ID"));
        assertEquals("drag", params(stop).get("page_id"));
        // Only the key is checked, because the duration's value depends on elapsed time.
        assertTrue(params(stop).containsKey("using_duration"));
        assertEquals(2, SpmManager.INSTANCE.getSTrackList().size());

        // An empty page id starts nothing.
        assertEquals(null, SpmManager.INSTANCE.startPageById("", null));
    }
}
