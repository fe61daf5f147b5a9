package app.lib.analytics.tracker.base.component;

/**
 * 统计 SDK 的组件：先 init，isReady 为真后可用
 */
public interface Component {
    void init();

    /**
     * Callers should not use the component while this is false.
     */
    boolean isReady();
}
