/*
 * Measures how long pages stay open by pairing a start and a stop for the same page id.
 * PageStartTask saves the wall-clock and elapsed times in two maps and stores a page_start record.
 * PageStopTask looks those times up, removes them and stores a page_end record with both
 * durations. Each task notifies subscribed progress listeners with 0 once its row is inserted. The
 * two maps are the state the tasks share, so a stop yields a record only after a start for that
 * id.
 */
package app.analytics.wifi;

import app.model.EventRecord;
import app.observer.Observable;
import app.observer.ObserverList;
import app.observer.ObserverRegistry;
import app.observer.ProgressListener;
import app.observer.TimedEvent;
import app.observer.intent.Route;
import analytics.context.SdkContext;
import app.event.EventStoreManager;
import app.listener.NodeCallback;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面采集器
 */
public class PageCollector implements NodeCallback, Observable<ProgressListener> {
    /**
     * Wall-clock start time per page id. A second start for the same id before a stop overwrites
     * the first.
     */
    public final Map<String, Long> startTimes = new HashMap<>();
    /**
     * Elapsed-time start per page id, kept in step with startTimes: both are put together and
     * removed together.
     */
    public final Map<String, Long> usingStartTimes = new HashMap<>();
    public ObserverRegistry<ProgressListener> listener;

    @Override
    public void subscribe(ObserverRegistry<ProgressListener> observer) {
        listener = observer;
    }

    public class PageStartTask implements Runnable {
        public final TimedEvent<String> event;
        public final Route.Segment[] segments;

        /**
         * The TimedEvent built here supplies both the wall-clock and the elapsed time of the
         * start.
         */
        public PageStartTask(String id, Route.Segment... segments) {
            event = new TimedEvent<>(id);
            this.segments = segments;
        }

        @Override
        public void run() {
            String id = event.payload;
            long ts = event.wallClockTime;
            long usingTs = event.elapsedTime;
            // Saved before the record is built and stored, so a later stop can pair with this
            // start whatever the insert returns.
            startTimes.put(id, ts);
            usingStartTimes.put(id, usingTs);

            final EventRecord.Builder builder = new EventRecord.Builder();
            builder.eventId = "page_start";
            builder.time = ts;
            builder.usingTime = usingTs;
            builder.eventType = 4;
            builder.eventSource = 1;
            if (segments != null) {
                builder.putAllPairs(segments);
            }
            // Fixed parameters are added after the caller's segments. using_time repeats the
            // elapsed timestamp as a string.
            builder.putParam("page_id", id);
            builder.putParam("data_type", "1");
            builder.putParam("using_time", Long.toString(usingTs));
            EventRecord event = builder.build();
            SdkContext sdk = SdkContext.getInstance();
            long rowId = EventStoreManager.insertEvent(sdk.appContext, event);
            TeemoLog.logVerbose("PageCollector", "Track start page:" + id);

            ObserverRegistry<ProgressListener> registry = listener;
            if (rowId > 0 && registry != null) {
                ObserverList<ProgressListener> observers = (ObserverList<ProgressListener>) registry;
                if (observers.size() > 0) {
                    observers.getProxy().onProgress(0);
                }
            }
        }
    }

    public class PageStopTask implements Runnable {
        public final TimedEvent<String> event;
        public final Route.Segment[] segments;

        public PageStopTask(String id, Route.Segment... segments) {
            event = new TimedEvent<>(id);
            this.segments = segments;
        }

        @Override
        public void run() {
            String id = event.payload;
            long ts = event.wallClockTime;
            long usingTs = event.elapsedTime;

            Long beforeTs = startTimes.get(id);
            Long beforeUsingTs = usingStartTimes.get(id);

            // A stop without a matching start, or a second stop for a page already closed, is
            // logged and dropped without writing page_end.
            if (beforeTs == null || beforeUsingTs == null) {
                TeemoLog.logWarn("PageCollector", "Track page stop warring, before time is null");
                return;
            }

            // Removing both entries closes the page, so a repeated stop takes the branch above.
            startTimes.remove(id);
            usingStartTimes.remove(id);

            final EventRecord.Builder builder = new EventRecord.Builder();
            builder.eventId = "page_end";
            builder.time = ts;
            builder.usingTime = usingTs;
            builder.eventType = 4;
            builder.eventSource = 1;
            // Durations are stop minus start. A start at wall time 1000 and elapsed 500, with a
            // stop at 4000 and 3200, gives duration 3000 and using duration 2700.
            builder.duration = ts - beforeTs;
            builder.usingDuration = usingTs - beforeUsingTs;
            if (segments != null) {
                builder.putAllPairs(segments);
            }
            builder.putParam("page_id", id);
            builder.putParam("data_type", "1");
            builder.putParam("using_time", Long.toString(usingTs));
            builder.putParam("using_duration", Long.toString(usingTs - beforeUsingTs));
            SdkContext sdk = SdkContext.getInstance();
            EventRecord event = builder.build();
            long rowId = EventStoreManager.insertEvent(sdk.appContext, event);
            TeemoLog.logVerbose("PageCollector", "Track stop page:" + id);

            // Same notification as in PageStartTask: sent only for a positive row id and with at
            // least one observer.
            ObserverRegistry<ProgressListener> registry = listener;
            if (rowId > 0 && registry != null) {
                ObserverList<ProgressListener> observers = (ObserverList<ProgressListener>) registry;
                if (observers.size() > 0) {
                    observers.getProxy().onProgress(0);
                }
            }
        }
    }
}
