/*
 * Start and stop hooks, start2 and stop, both without arguments or results.
 */
package app.observer;

/**
 * 采集组件的启停回调
 */
public interface Lifecycle2 {
    void start2();

    void stop();
}
