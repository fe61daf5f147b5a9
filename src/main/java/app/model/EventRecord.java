/*
 * Describes one analytics event as a fixed set of ids, times and a params string. The Builder's
 * fields are assigned directly. It collects extra key/value pairs into a JSON object, one at a
 * time or from ContentValues or Route.Segment arrays, and build turns that object into the params
 * string.
 */
package app.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import app.observer.intent.Route;

import org.json.JSONObject;

public class EventRecord {
    public final String eventId;        //事件ID
    public final int eventType;         //事件类型
    public final int eventSource;       //事件来源
    public final long time;               //时间戳
    public final long duration;           //时间长度
    public final long usingTime;          //使用时间戳
    public final long usingDuration;      //使用时间长度
    public final String params;         //扩展参数信息

    public EventRecord(String eventId, int eventType, int eventSource,
                long time, long duration, long usingTime,
                long usingDuration, String params, String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.usingTime = usingTime;
        this.usingDuration = usingDuration;
        this.params = params;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Labels the output EventInfo and lists each field in order.
        sb.append("EventInfo").append(' ');
        sb.append('[');
        sb.append("eventId=").append(eventId).append(", ");
        sb.append("eventType=").append(eventType).append(", ");
        sb.append("eventSource=").append(eventSource).append(", ");
        sb.append("time=").append(time).append(", ");
        sb.append("duration=").append(duration).append(", ");
        sb.append("usingTime=").append(usingTime).append(", ");
        sb.append("usingDuration=").append(usingDuration).append(", ");
        sb.append("params=").append(params).append(", ");
        sb.append("deviceInfo=").append((String) null);
        return sb.append(']').toString();
    }

    public static final class Builder {

        public String eventId;
        public int eventType;
        public int eventSource;
        public long time;
        public long duration;
        public long usingTime;
        public long usingDuration;
        public String params;
        /**
         * Created on the first putParam, and left null if no pair is ever added.
         */
        public InfoWriter extras;

        public Builder() {}

        /**
         * Keys and values reach JsonParams unchecked here; only putAll and putAllPairs filter out
         * empty ones.
         */
        public Builder putParam(String key, String value) {
            if (extras == null) {
                extras = new JsonParams(new JSONObject());
            }
            ((JsonParams) extras).put(key, value);
            return this;
        }

        public Builder putAll(ContentValues values) {
            if (values != null && values.size() != 0) {
                Set<Map.Entry<String, Object>> entries = values.valueSet();
                for (Map.Entry entry : entries) {
                    String key = (String) entry.getKey();
                    // Non-string values are stored through toString, so an Integer 5 becomes "5".
                    // A pair whose key or value is null or empty is skipped.
                    String value = entry.getValue() == null ? null
                            : entry.getValue().toString();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        putParam(key, value);
                    }
                }
            }
            return this;
        }

        public Builder putAllPairs(Route.Segment[] params) {
            if (params != null && params.length != 0) {
                for (Route.Segment p : params) {
                    // Null segments are skipped, then the same empty-key and empty-value rule as
                    // putAll applies.
                    if (p != null) {
                        String key = p.key;
                        String value = p.value;
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            putParam(key, value);
                        }
                    }
                }
            }
            return this;
        }

        public EventRecord build() {
            // An explicit params string wins, and any collected extras are ignored. The JSON is
            // stored back into params, so a second build reuses it and leaves out pairs added
            // since.
            if (TextUtils.isEmpty(params) && extras != null) {
                params = ((JsonParams) extras).toJson().toString();
            }
            return new EventRecord(eventId, eventType, eventSource, time, duration, usingTime, usingDuration,
                    params, null);
        }
    }

}
