/*
 * Turns one WifiRecord into a stored "wifi_info" event. The SSID and BSSID go into a JSON object
 * under wifi_name and bssid, and the record's timestamp becomes the event time. It runs on
 * TaskExecutor after WifiCollector's receiver builds the record.
 */
package app.analytics.wifi;

import android.content.Context;
import android.text.TextUtils;

import app.oaid.JsonParams;
import app.model.EventRecord;
import app.model.WifiRecord;
import app.event.EventStoreManager;

import org.json.JSONObject;

/**
 * 上报一条wifi记录。
 */
public class WifiReportTask implements Runnable {
    public final WifiRecord record;
    public final Context context;
    public WifiReportTask(WifiRecord record, Context context) {
        this.record = record;
        this.context = context;
    }

    @Override
    public void run() {
        // report the record
        long now = record.timestamp;
        String ssid = record.ssid;
        JsonParams jsonHelper = new JsonParams(new JSONObject());
        jsonHelper.put("wifi_name", ssid);
        String bssid = record.bssid;
        if (jsonHelper == null) {
            jsonHelper = new JsonParams(new JSONObject());
        }
        jsonHelper.put("bssid", bssid);
        // Yields the JSON text of the two fields, which becomes the event's key-value payload.
        String keyValues = TextUtils.isEmpty(null) && jsonHelper != null ? jsonHelper.getJson().toString() : null;
        EventRecord eventRecord = new EventRecord("wifi_info", 3, 1,
                now, 0, 0, 0, keyValues, null);

        // Persists the event using the Context passed in from the receiver.
        EventStoreManager.insertEvent(context, eventRecord);
    }
}
