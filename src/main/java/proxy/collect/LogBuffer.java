/*
 * Keeps an in-memory, size-bounded log shared by the whole process. add stamps a tag, a message
 * and an optional throwable with the current time and appends them only while enabled is true. It
 * then drops the oldest entries until at most maxSize remain. TraceCollector.startCollect switches
 * enabled on, and TimeoutMonitor.onSocketTimeOut can switch it off.
 */
package proxy.collect;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class LogBuffer {
    public static final LogBuffer INSTANCE = null;
    /**
     * Ordered oldest first; add changes it only while holding the list's own monitor.
     */
    public static final LinkedList<LogEntity> entries = new LinkedList<>();
    /**
     * Upper bound on kept entries; at zero or below, each add leaves the list empty.
     */
    public static int maxSize = 0;
    public static boolean enabled = false;

    public final static void add(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Tested before locking, so calls made while disabled take no lock; throwable may be null.
        if (!enabled) {
            return;
        }
        synchronized (entries) {
            entries.add(new LogEntity(System.currentTimeMillis(), tag, msg, throwable));
            // A loop rather than one removal, so a lowered maxSize trims all the excess at once:
            // 10 entries with maxSize 7 drops the oldest 3.
            while (entries.size() > maxSize) {
                entries.removeFirst();
            }
        }
    }

    public static final class LogEntity {
        public final long time;
        public final String tag;
        public final String msg;
        public final Throwable throwable;

        public LogEntity(long time, String tag, String msg, Throwable throwable) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            this.time = time;
            this.tag = tag;
            this.msg = msg;
            this.throwable = throwable;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof LogEntity) {
                    LogEntity other = (LogEntity) obj;
                    // The nested ternary is a three-way compare of the times, and it gives 0 only
                    // when they are equal.
                    if (((this.time > other.time ? 1 : (this.time == other.time ? 0 : -1)) == 0) && Intrinsics.areEqual(this.tag, other.tag) && Intrinsics.areEqual(this.msg, other.msg) && Intrinsics.areEqual(this.throwable, other.throwable)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            long time = this.time;
            String tag = this.tag;
            // Combines the four fields by multiplying by 31, folding the long time into an int by
            // XORing its high and low halves.
            int result = (((int) (time ^ (time >>> 32)) * 31 + (tag != null ? tag.hashCode() : 0)) * 31 + (this.msg != null ? this.msg.hashCode() : 0)) * 31;
            Throwable throwable = this.throwable;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("LogEntity(time=");
            sb.append(this.time);
            sb.append(", tag=");
            sb.append(this.tag);
            sb.append(", msg=");
            sb.append(this.msg);
            sb.append(", throwable=");
            sb.append(this.throwable);
            sb.append(")");
            return sb.toString();
        }
    }
}
