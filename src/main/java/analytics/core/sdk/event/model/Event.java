/*
 * An immutable record: every field is final and set only in the constructor, so an Event cannot
 * change after it is built.
 */
package analytics.core.sdk.event.model;

/**
 * 一条统计事件：类型、来源、事件名、时长、累计值和参数。
 */
public class Event {
    public final int type;
    public final int subType;
    public final String key;
    public final long duration;
    public final int accumulation;
    public final AnalyticsParam[] params;

    /**
     * params is stored as given: a caller that passes no params gets an empty array, and a caller
     * passing its own array shares that array with the Event.
     */
    public Event(int type, int subType, String key, long duration, int accumulation, AnalyticsParam... params) {
        this.type = type;
        this.subType = subType;
        this.key = key;
        this.duration = duration;
        this.accumulation = accumulation;
        this.params = params;
    }

    /** 事件参数：键和值 */
    public static class AnalyticsParam {
        public final String key;
        public final String value;

        public AnalyticsParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
