/*
 * Keeps a table of trace records and a JSON snapshot of it. nextTraceId makes record ids, and save
 * rebuilds the snapshot from the table in insertion order.
 */
package lib.analytics.internal.core.platform.data.trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.event.trace.TraceInfo;

/**
 * 进程内的链路追踪表（按 modelId，最早加入的在前）。{@link #save()} 把当前表写成
 * {@link #traceString}，随事件的 trace_info 一起上报。读写都在本类锁内进行。
 */
public final class TraceManager {
    public static final LinkedHashMap<String, TraceInfo> traces = new LinkedHashMap<>();
    public static String traceString;
    public static int accessCount;
    public static int timeOffset;
    private static long sequence;

    private TraceManager() {
    }

    /**
     * An id joins the current time in hex with a counter that only grows, so ids asked for within
     * one millisecond still differ. For example, the third call at 255 ms gives "ff-3".
     */
    public static synchronized String nextTraceId() {
        return Long.toHexString(System.currentTimeMillis()) + "-" + (++sequence);
    }

    public static synchronized void save() {
        // An empty table clears the snapshot instead of leaving an old one or writing "[]".
        if (traces.isEmpty()) {
            traceString = null;
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (TraceInfo trace : traces.values()) {
                array.put(new JSONObject().put("trace_id", trace.traceId).put("model_id", trace.modelId)
                        .put("from", trace.from).put("info", trace.info));
            }
        } catch (JSONException ignored) {
            // string values only
        }
        traceString = array.toString();
    }
}
