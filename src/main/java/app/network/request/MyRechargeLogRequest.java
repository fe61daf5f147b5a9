/*
 * Pages through recharge log entries under the meiye account path; the form always carries app_id,
 * with count and cursor added only when set.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class MyRechargeLogRequest extends SubRequest {
    public final String appId;
    public final Integer count;
    public final String cursor;

    public MyRechargeLogRequest(String appId, Integer count, String cursor) {
        super("/v1/meiye/account/recharge/log.json");
        this.appId = appId;
        this.count = count;
        this.cursor = cursor;
    }

    @Override
    public String getApiPath() {
        return "mtsub_my_re_charge";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("app_id", appId);
        // A null count leaves the field out; 30 would be sent as "30".
        if (count != null) {
            params.put("count", String.valueOf(count));
        }
        // The length check means an empty cursor behaves exactly like a null one.
        if (cursor != null && cursor.length() > 0) {
            params.put("cursor", cursor);
        }
        return params;
    }
}
