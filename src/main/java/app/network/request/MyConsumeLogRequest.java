/*
 * Pages through consumption log entries under the meiye account path, sending app_id and, when
 * present, count and cursor.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class MyConsumeLogRequest extends SubRequest {
    public final String appId;
    public final Integer count;
    public final String cursor;

    public MyConsumeLogRequest(String appId, Integer count, String cursor) {
        super("/v1/meiye/account/consume/log.json");
        this.appId = appId;
        this.count = count;
        this.cursor = cursor;
    }

    @Override
    public String getApiPath() {
        return "mtsub_my_consume";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("app_id", appId);
        // Omitted when null; otherwise converted with String.valueOf, so 5 becomes "5".
        if (count != null) {
            params.put("count", String.valueOf(count));
        }
        // Skipped for null or zero-length cursors, so both yield the same parameter map.
        if (cursor != null && cursor.length() > 0) {
            params.put("cursor", cursor);
        }
        return params;
    }
}
