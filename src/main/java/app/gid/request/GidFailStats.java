/*
 * Reports device-ID request failures as gid_get_fail routes to each non-null dispatcher in
 * listeners, merging two kinds of repeated failure into counts held in static fields. Code 1001
 * failures are batched in 5-second windows, and -1001 flushes the pending batch as a 1001 report.
 * Code 1003 failures are suppressed while the retry number stays the same.
 */
package app.gid.request;

import android.os.SystemClock;
import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashMap;

import sdk.library.stats.base.core.contract.Dispatcher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.observer.intent.Route;
import com.renvozo.account.util.CommonUtils;

/**
 * 设备信息接口请求失败统计
 */
public class GidFailStats {

    /**
     * Dispatchers that receive every report, visited in insertion order.
     */
    public static LinkedHashMap<String, Dispatcher> listeners = new LinkedHashMap<>(4);

    /**
     * Start of the current 1001 window on the elapsedRealtime clock; 0 means no window is open.
     */
    public static long lastFailTimeMs = 0;
    public static int burstCount = 0;

    /**
     * Retry number of the last reported 1003. It starts at -1 so the first 1003 is always
     * reported.
     */
    public static int lastRetryNum = -1;
    public static int repeatCount = 0;

    public static void trackGidFailure(int error, int type, int retries, String message) {
        if (TeemoLog.logLevel <= Log.DEBUG) {
            TeemoLog.debug("GidStatics", CommonUtils.newBuilderWithIntPair("getGidFailTrack e=", error, ",t=", type, ",r=").append(retries).append(",eI=").append(message).toString());
        }

        // 几种特定错误合并计数
        Route.Segment statsCount;
        switch (error) {
            case 1001:
                // A 1001 within 5 s of the window start is only counted. The first one after that
                // reports the count and opens a new window. For example, failures at 0 s, 2 s, 4 s
                // and 6 s report at 0 s with no count and at 6 s with count 2.
                if (lastFailTimeMs > 0) {
                    long now = SystemClock.elapsedRealtime();
                    // 5秒内累计
                    if (now < (lastFailTimeMs + 5000)) {
                        burstCount++;
                        return;
                    }
                    lastFailTimeMs = now;
                    statsCount = new Route.Segment("count", CommonUtils.newBuilderWithString("").append(burstCount).toString());
                    burstCount = 0;
                } else {
                    // 记录起始时间
                    lastFailTimeMs = SystemClock.elapsedRealtime();
                    statsCount = null;
                }
                break;
            case -1001:
                // 按 1001 上报累计的次数
                error = 1001;
                // Nothing is sent when no 1001 has been held back. Otherwise the window is closed,
                // so the next 1001 opens a fresh one.
                if (burstCount <= 0) {
                    return;
                }
                lastFailTimeMs = 0;
                statsCount = new Route.Segment("count", CommonUtils.newBuilderWithString("").append(burstCount).toString());
                burstCount = 0;
                break;
            case 1003:
                // Retries 1, 1, 1, 2 report the first 1 with count 0, then the 2 with count 2.
                if (lastRetryNum == retries) {
                    repeatCount++;
                    return;
                }
                lastRetryNum = retries;
                statsCount = new Route.Segment("count", CommonUtils.newBuilderWithString("").append(repeatCount).toString());
                repeatCount = 0;
                break;
            default:
                statsCount = null;
                break;
        }
        Route.Segment seg = new Route.Segment("error_code", String.valueOf(error));
        Route.Segment st = new Route.Segment("type", String.valueOf(type));
        Route.Segment sr = new Route.Segment("retry_num", String.valueOf(retries));
        Route.Segment si = new Route.Segment("error_info", message);
        Route.Segment[] sl = statsCount != null ? new Route.Segment[]{seg, st, sr, si, statsCount} : new Route.Segment[]{seg, st, sr, si};
        Route route = new Route(2, 1, "gid_get_fail", 0L, 0, sl);
        Collection<Dispatcher> collection = listeners.values();
        for (Dispatcher dispatcher : collection) {
            if (dispatcher != null) {
                dispatcher.dispatch(route);
            }
        }
    }
}
