/*
 * Pages through consumption log entries for an app, sending app_id plus optional count and cursor
 * fields that are left out when not given.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class MdConsumeLogRequest extends SubRequest {
    public final String appId;
    public final Integer count;
    public final String cursor;

    public MdConsumeLogRequest(String appId, Integer count, String cursor) {
        super("/v1/meidou/account/consume/log.json");
        this.appId = appId;
        this.count = count;
        this.cursor = cursor;
    }

    @Override
    public String getApiPath() {
        return "mtsub_md_consume";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("app_id", appId);
        // A null count is omitted rather than sent; otherwise it is sent as decimal text, so 20
        // becomes "20".
        if (count != null) {
            params.put("count", String.valueOf(count));
        }
        // Both null and empty cursors are skipped, so passing either gives the same parameter map.
        if (cursor != null && cursor.length() > 0) {
            params.put("cursor", cursor);
        }
        return params;
    }
}
