/*
 * Pages through recharge log entries for an app; getFormParams always sends app_id and adds count
 * and cursor only when they carry a value.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class MdRechargeLogRequest extends SubRequest {
    public final String appId;
    public final Integer count;
    public final String cursor;

    public MdRechargeLogRequest(String appId, Integer count, String cursor) {
        super("/v1/meidou/account/recharge/log.json");
        this.appId = appId;
        this.count = count;
        this.cursor = cursor;
    }

    @Override
    public String getApiPath() {
        return "mtsub_md_re_charge";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("app_id", appId);
        // count is boxed so that null can mean the field is left out; a value such as 10 is sent
        // as "10".
        if (count != null) {
            params.put("count", String.valueOf(count));
        }
        // An empty cursor is treated like null and dropped.
        if (cursor != null && cursor.length() > 0) {
            params.put("cursor", cursor);
        }
        return params;
    }
}
