/*
 * Process-wide singleton holding a volatile enabled flag and a volatile failure counter for GID
 * refreshing.
 */
package app.gid.request;

/**
 * 进程内的 GID 刷新状态：统计是否开启，以及连续失败次数。
 */
public final class GidStatus {
    private static final GidStatus instance = new GidStatus();

    public volatile boolean enabled;
    public volatile int failCount;

    public static GidStatus getInstance() {
        return instance;
    }
}
