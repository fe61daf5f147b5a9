/*
 * Each broadcast is turned into one Event: the id is required, type and source are plain int
 * extras, and the params extra is copied from a Map, entry by entry, into AnalyticsParam pairs
 * before analytics.trackEvent records it.
 */
package analytics.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

import analytics.core.sdk.event.model.Event;

/**
 * Receives the events other modules post by local broadcast (action ACTION_EVENT_POST, with
 * KEY_LOG_EVENT_ID / _TYPE / _SOURCE / _PARAMS) and records them through the SDK.
 */
public class EventPostReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.renvozo.library.analytics.ACTION_EVENT_POST";

    public final BaseAnalytics analytics;

    public EventPostReceiver(BaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventId = intent.getStringExtra("KEY_LOG_EVENT_ID");
        // A broadcast with no id, or an empty one, is dropped without recording anything.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        // The default is an empty array, so the Event always gets a non-null params array, even
        // when the extra is missing or is not a Map.
        Event.AnalyticsParam[] params = new Event.AnalyticsParam[0];
        Serializable extra = intent.getSerializableExtra("KEY_LOG_EVENT_PARAMS");
        if (extra instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) extra;
            params = new Event.AnalyticsParam[map.size()];
            int i = 0;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys and values pass through String.valueOf, so a null becomes the text "null";
                // for example, {"from": 3} gives the single pair ("from", "3").
                params[i++] = new Event.AnalyticsParam(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // Type and source fall back to 0 when their extras are missing, and duration and
        // accumulation are always 0 for posted events.
        analytics.trackEvent(new Event(intent.getIntExtra("KEY_LOG_EVENT_TYPE", 0),
                intent.getIntExtra("KEY_LOG_EVENT_SOURCE", 0), eventId, 0L, 0, params));
    }
}
