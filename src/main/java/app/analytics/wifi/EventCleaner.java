/*
 * On process start, trims the events table once it holds more rows than a threshold by deleting
 * the oldest non-persistent events. It then writes a log_delete event that carries the number of
 * rows removed.
 */
package app.analytics.wifi;

import android.content.Context;
import android.text.TextUtils;

import app.model.EventRecord;
import app.observer.StringEventListener;
import app.observer.TimedEvent;
import app.oaid.JsonParams;
import analytics.migration.ChannelConfigUtils;
import analytics.context.SdkContext;
import app.event.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import org.json.JSONObject;

/**
 * 垃圾消息清理模块，达到上线，删除添加时间较久远的五分之一
 *
 */
public class EventCleaner implements StringEventListener {

    /**
     * 应用进程开启
     *
     * @param event 进程事件
     */
    @Override
    public void onEvent(TimedEvent<String> event) {
        boolean teemo = ChannelConfigUtils.checkTeemoContext("EventCleaner", "onProcessStart");
        if (!teemo) {
            return;
        }


        SdkContext sdk = SdkContext.getInstance();
        if (sdk == null) {
            return;
        }

        Context ctx = sdk.appContext;

        // Row threshold: 30 in server debug mode, else 2000. The table must exceed it before
        // anything is deleted.
        int limit;
        SdkContext current = SdkContext.getInstance();
        if (current != null && current.isServerDebug()) {
            limit = 30;
        } else {
            limit = 2000;
        }

        // The clause matches nothing unless total rows exceed limit. Otherwise it takes the
        // non-persistent ids newest first, skips COUNT*4/5 of them and deletes the rest; LIMIT -1
        // means no cap in SQLite. With 2500 non-persistent rows and limit 2000, the offset is
        // 2500*4/5 = 2000, so the 500 oldest go. Persistent rows are never removed, and because
        // the offset counts them too, fewer rows go when many are persistent.
        StringBuilder args = new StringBuilder();
        args.append(limit);
        args.append(" < ( SELECT COUNT(");
        args.append("_id");
        args.append(") FROM ");
        args.append("events");
        args.append(") AND ");
        args.append("_id");
        args.append(" IN (SELECT ");
        args.append("_id");
        args.append(" FROM ");
        args.append("events");
        args.append(" WHERE ");
        args.append("event_persistent");
        args.append("=0 ORDER BY ");
        args.append("_id");
        args.append(" DESC  LIMIT -1 OFFSET ((SELECT COUNT(");
        args.append("_id");
        args.append(") FROM ");
        args.append("events");
        args.append(") * 4 / 5))");
        String whereClause = args.toString();
        TeemoLog.logVerbose("EventStoreManager", whereClause);
        String paramData = null;
        int count = EventStoreManager.deleteEvents(ctx, whereClause, null);
        // If nothing was deleted, no log event is written.
        if (count < 1) {
            return;
        }

        long ts = System.currentTimeMillis();
        String cnt = String.valueOf(count);
        JsonParams json = new JsonParams(new JSONObject());
        json.put("cnt", cnt);
        if (TextUtils.isEmpty(paramData)) {
            paramData = json.build().toString();
        }
        // Stores the deletion count in the same event table, under the cnt key of the parameter
        // JSON.
        EventRecord event2 = new EventRecord("log_delete", 3,
                1, ts, 0L, 0L, 0L, paramData, null);
        EventStoreManager.insertEvent(sdk.appContext, event2);
        TeemoLog.logInfo("EventCleaner", "Clear event size:" + count);
    }
}
