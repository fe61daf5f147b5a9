/*
 * Event subtype for the SDK; the short constructor fixes type 1 and sub type 0 and passes the
 * event id, cost time and accumulation through as key, duration and accumulation.
 */
package analytics.core;

import analytics.core.sdk.event.model.Event;

public final class AnalyticsEvent extends Event {

    public AnalyticsEvent(int type, int sub_type,
                          String _key, long _duration, int _acc, Event.AnalyticsParam... listArray) {
        super(type, sub_type, _key, _duration, _acc, listArray);
    }

    public AnalyticsEvent(String event_id, long cost_time, int accumulation, Event.AnalyticsParam... listArray) {
        super(1, 0, event_id, cost_time, accumulation, listArray);
    }
}
