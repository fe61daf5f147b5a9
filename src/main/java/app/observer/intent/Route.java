/*
 * Holds the constructor's values unchanged; the segments array is stored as passed, so the
 * caller's array is shared, not copied.
 */
package app.observer.intent;

/**
 * 一条待记录的事件：路径（事件名）、优先级（类别）、标记、过期时间、重试位和参数段。
 */
public class Route {
    public final int priority;
    public final int flags;
    public final String path;
    public final long timeout;
    public final int retries;
    public final Segment[] segments;

    /**
     * Passing no segments gives an empty array, not null.
     */
    public Route(int priority, int flags, String path, long timeout, int retries, Segment... segments) {
        this.priority = priority;
        this.flags = flags;
        this.path = path;
        this.timeout = timeout;
        this.retries = retries;
        this.segments = segments;
    }

    /** 一个参数：键和值 */
    public static class Segment {
        public final String key;
        public final String value;

        public Segment(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
