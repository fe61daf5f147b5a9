/*
 * Implements the string event callback and the start2 and stop lifecycle callbacks with empty
 * bodies, so every event and foreground change is ignored.
 */
package app.event.assembler;

import app.observer.Lifecycle2;
import app.observer.StringEventListener;
import app.observer.TimedEvent;

/**
 * 进程启动事件与前后台启停的监听者（MainClient 注册；没有调用方给出更多的行为）。
 */
public class ActivityTracker implements StringEventListener, Lifecycle2 {
    @Override
    public void onEvent(TimedEvent<String> event) {
    }

    @Override
    public void start2() {
    }

    @Override
    public void stop() {
    }
}
