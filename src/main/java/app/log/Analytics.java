/*
 * Builds event parameter maps and posts each event to an optional callback and as a local
 * broadcast. logEventData and logEvent both end in postEvent, with event types 3 and 1.
 * logEventWithDefaults and trackEvent only blank out masked arguments before calling logEvent.
 * postEvent depends on the shared application context in AppConfig and drops the event when that
 * context is unset.
 */
package app.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSub;

import java.util.HashMap;
import java.util.Map;

import java.util.Collections;

import app.config.AppConfig;
import app.data.model.EventData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** mtsub 埋点 */
public final class Analytics {

    public static final Analytics INSTANCE = new Analytics();
    /**
     * Optional callback that postEvent hands each event to before broadcasting it; null skips that
     * step.
     */
    public static MTSub.EventCallback listener;

    /**
     * 上报事件数据
     * @see EventData
     */
    public void logEventData(@NonNull EventData eventData) {
        // The event's own args map is extended in place, so code and time overwrite any same-named
        // entries it already held.
        final HashMap<String, String> args = eventData.getArgs();
        args.put("code", String.valueOf(eventData.getCode()));
        args.put("time", String.valueOf(System.currentTimeMillis()));
        // Only code 1 adds error_code and message; e.g. code 0 posts just args, code and time.
        switch (eventData.getCode()) {
            case 1:
                args.put("error_code", eventData.getErrorCode());
                args.put("message", eventData.getMessage());
            default:
        }
        // Data events go out as type 3, while logEvent posts with type 1.
        postEvent(eventData.getEventId(), 3, args);
    }

    /**
     * 事件（int 参数为 -1、字符串参数为空时不上报该字段）
     * @param eventId 【必须】事件ID
     * @param touchType 【可选】点击的行为方式
     * @param material_id 【可选】素材ID
     * @param model_id 【可选】模型ID
     * @param location 【可选】位置
     * @param function_id 【可选】功能ID
     * @param sub_period 【可选】订阅周期
     * @param product_type 【可选】商品类型
     * @param source 【可选】来源
     * @param product_id 【可选】商品ID
     * @param activity_id 【可选】活动ID
     * @param customParams 【可选】自定义参数
     */
    public void logEvent(@NonNull String eventId, int touchType, @NonNull String material_id, @NonNull String model_id,
                         int location, @NonNull String function_id, int sub_period, int product_type, int source,
                         @NonNull String product_id, @NonNull String activity_id, @NonNull Map<String, String> customParams) {

        HashMap<String, String> params = new HashMap<>(customParams.size() + 16);
        // -1 marks an int argument as absent; e.g. touchType -1 and location 3 report only
        // location = "3".
        if (touchType != -1) {
            params.put("touch_type", String.valueOf(touchType));
        }

        if (location != -1) {
            params.put("location", String.valueOf(location));
        }

        if (sub_period != -1) {
            params.put("sub_period", String.valueOf(sub_period));
        }

        if (product_type != -1) {
            params.put("product_type", String.valueOf(product_type));
        }

        if (source != -1) {
            params.put("source", String.valueOf(source));
        }

        // Empty strings mark absent string arguments and leave their key out.
        if (!material_id.isEmpty()) {
            params.put("material_id", material_id);
        }

        if (!model_id.isEmpty()) {
            params.put("model_id", model_id);
        }

        if (!function_id.isEmpty()) {
            params.put("function_id", function_id);
        }

        if (!product_id.isEmpty()) {
            params.put("product_id", product_id);
        }

        if (!activity_id.isEmpty()) {
            // The activity id is reported under the key activity, not activity_id.
            params.put("activity", activity_id);
        }

        // Custom entries go in last, so they replace any fixed key of the same name.
        if (!customParams.isEmpty()) {
            params.putAll(customParams);
        }
        postEvent(eventId, 1, params);
    }

    /**
     * 同 {@link #logEvent(String, int, String, String, int, String, int, int, int, String, String, Map)}，
     * mask 中对应位为 1 的参数改用默认值（-1、""、空 Map）
     */
    public static void logEventWithDefaults(Analytics analytics, String eventId, int touchType, String material_id, String model_id,
                                            int location, String function_id, int sub_period, int product_type, int source,
                                            String product_id, String activity_id, Map customParams, int mask) {
        // Each mask bit from 0x2 to 0x800 blanks one argument in parameter order, and bit 0x1 is
        // not read; e.g. mask 0x6 sends touchType -1 and material_id "", so neither is reported.
        analytics.logEvent(eventId, (mask & 2) != 0 ? -1 : touchType, (mask & 4) != 0 ? "" : material_id,
                (mask & 8) != 0 ? "" : model_id, (mask & 0x10) != 0 ? -1 : location,
                (mask & 0x20) != 0 ? "" : function_id, (mask & 0x40) != 0 ? -1 : sub_period,
                (mask & 0x80) != 0 ? -1 : product_type, (mask & 0x100) != 0 ? -1 : source,
                (mask & 0x200) != 0 ? "" : product_id, (mask & 0x400) != 0 ? "" : activity_id,
                (mask & 0x800) != 0 ? Collections.emptyMap() : customParams);
    }

    /** The name the VIP screens call {@link #logEventWithDefaults} under. */
    public static void trackEvent(Analytics analytics, String eventId, int touchType, String material_id, String model_id,
                                  int location, String function_id, int sub_period, int product_type, int source,
                                  String product_id, String activity_id, Map customParams, int mask) {
        // Forwards every argument unchanged, so mask has the same meaning here.
        logEventWithDefaults(analytics, eventId, touchType, material_id, model_id, location, function_id, sub_period,
                product_type, source, product_id, activity_id, customParams, mask);
    }

    public void postEvent(@NonNull String eventId, final int eventType, @NonNull HashMap<String, String> eventParams) {
        Logger2.d("Statis", "eventSource = [1018], eventId = [" + eventId + "], eventType = [" + eventType + "], eventParams = [" + eventParams + "]");
        Context context = AppConfig.appContext;
        // Without an application context neither the callback nor the broadcast runs; the event is
        // only logged as an error.
        if (context == null) {
            Logger2.log(Log.ERROR, "Statis", null, "appContext null, eventId = [" + eventId + "]");
            return;
        }

        if (listener != null) {
            // The callback runs on the caller's thread before the broadcast is sent, and receives
            // the same map the intent carries.
            listener.onEvent(eventId, eventParams);
        }
        // Receivers registered with LocalBroadcastManager for this action get the event; source is
        // fixed at 1018 and the params travel as a serializable HashMap extra.
        Intent intent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        intent.putExtra("KEY_LOG_EVENT_SOURCE", 1018);
        intent.putExtra("KEY_LOG_EVENT_TYPE", eventType);
        intent.putExtra("KEY_LOG_EVENT_ID", eventId);
        intent.putExtra("KEY_LOG_EVENT_PARAMS", eventParams);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
