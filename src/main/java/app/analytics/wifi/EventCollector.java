/*
 * Takes custom events handed in as routes and stores each as an event record on a background task.
 * It then tells subscribed progress listeners that a row was written. dispatch only queues an
 * EventTask on TaskExecutor. The task checks debug events against cloud config, gathers the
 * route's key/value segments into JSON, inserts the record and notifies the registry set by
 * subscribe.
 */
package app.analytics.wifi;

import android.text.TextUtils;

import sdk.library.stats.base.core.contract.Dispatcher;
import app.model.EventRecord;
import app.observer.Observable;
import app.observer.ObserverList;
import app.observer.ObserverRegistry;
import app.observer.ProgressListener;
import app.observer.TimedEvent;
import app.observer.intent.Route;
import app.oaid.JsonParams;
import sdk.library.stats.base.core.thread.TaskExecutor;
import analytics.context.SdkContext;
import app.event.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import org.json.JSONObject;

/**
 * 自定义事件收集模块
 *
 */
public class EventCollector implements Dispatcher, Observable<ProgressListener> {
    /**
     * Set by subscribe and read once per task into a local; while it is null, no notification is
     * sent.
     */
    public ObserverRegistry<ProgressListener> listener;

    @Override
    public void subscribe(ObserverRegistry<ProgressListener> observer) {
        listener = observer;
    }

    @Override
    public void dispatch(Route route) {
        TaskExecutor.execute(new EventTask(route));
    }

    /**
     * The TimedEvent is created in the constructor, on the thread that calls dispatch. Its
     * wallClockTime becomes the record's time.
     */
    public class EventTask implements Runnable {
        public TimedEvent<Route> event;

        public EventTask(Route route) {
            event = new TimedEvent<>(route);
        }

        @Override
        public void run() {
            final SdkContext sdk = SdkContext.getInstance();
            // 调试事件只有在配置允许时才记录
            if (event.payload.priority == 2) {
                ConfigCache cloudConfig = sdk.cloudConfig;
                String eventId = event.payload.path;
                JsonParams json = (JsonParams) cloudConfig.getConfig();
                String allowedEvents = json.getString("sdk_debug_event", null);
                // The id is matched with surrounding double quotes, so only a quoted entry counts.
                // With sdk_debug_event ["btn_click"], the id btn looks for "btn" and is rejected.
                // A missing or empty config value rejects every debug event.
                boolean allow = !TextUtils.isEmpty(allowedEvents)
                        && allowedEvents.contains(String.format("\"%s\"", eventId));
                if (!allow) {
                    TeemoLog.logFormattedWarn("EventCollector",
                            "Disallow track debug event:%s", event.payload.path);
                    return;
                }
            }

            String name = event.payload.path;
            long ts = event.wallClockTime;
            int cat = event.payload.priority;
            int kind = event.payload.flags;
            long expire = event.payload.timeout;

            // Created lazily, so a route with no usable segment leaves json null and the record
            // gets no parameter data. Segments that are null or have an empty key or value are
            // skipped.
            JsonParams json = null;
            Route.Segment[] params = event.payload.segments;
            if (params != null && params.length > 0) {
                for (Route.Segment seg : params) {
                    if (seg == null || TextUtils.isEmpty(seg.key) || TextUtils.isEmpty(seg.value)) {
                        continue;
                    }
                    String key = seg.key;
                    String value = seg.value;
                    if (json == null) {
                        json = new JsonParams(new JSONObject());
                    }
                    json.put(key, value);
                }
            }

            // Stays 0 if building or inserting the record throws, which suppresses the listener
            // notification below.
            long rowId = 0;
            try {
                String paramData = null;
                if (TextUtils.isEmpty(paramData) && json != null) {
                    paramData = json.build().toString();
                }

                EventRecord model =
                        new EventRecord(
                                name, cat, kind, ts, expire, 0, 0, paramData, null);
                rowId = EventStoreManager.insertEvent(sdk.appContext, model);
                TeemoLog.logFormatted("EventCollector",
                        "event added: %s, ret=%d", model.toString(), rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ObserverRegistry<ProgressListener> registry = listener;
            if (rowId > 0 && registry != null) {
                ObserverList<ProgressListener> observers = (ObserverList<ProgressListener>) registry;
                if (observers.size() > 0) {
                    // Bit 0 of retries picks the progress value: 103 when set, 0 when clear. The
                    // cast above requires the registry passed to subscribe to be an ObserverList.
                    boolean abTest = (event.payload.retries & 0x01) == 0x01;
                    observers.getProxy().onProgress(abTest ? 103 : 0);
                }
            }
        }
    }
}
