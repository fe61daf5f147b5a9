/*
 * Receives a TimedEvent whose payload is a String, together with its two timestamps.
 */
package app.observer;

/**
 * 接收带字符串内容的事件
 */
public interface StringEventListener {
    void onEvent(TimedEvent<String> event);
}
