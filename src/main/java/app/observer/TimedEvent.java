/*
 * Both clocks are read once, at construction; elapsedTime, unlike wallClockTime, does not jump
 * when the system clock is changed, so it suits measuring intervals.
 */
package app.observer;

import android.os.SystemClock;

/**
 * 带时间戳的事件：创建时记下墙钟时间和开机以来的时间
 */
public class TimedEvent<T> {
    public final T payload;
    public final long wallClockTime;
    public final long elapsedTime;

    public TimedEvent(T payload) {
        this.payload = payload;
        this.wallClockTime = System.currentTimeMillis();
        this.elapsedTime = SystemClock.elapsedRealtime();
    }
}
