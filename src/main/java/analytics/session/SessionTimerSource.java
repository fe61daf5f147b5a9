package analytics.session;

/**
 * Application启动时间统计
 */
public interface SessionTimerSource {
}
