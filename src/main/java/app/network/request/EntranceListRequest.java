/*
 * Requests the entrance list without any input; the form carries only a fixed app_id literal.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class EntranceListRequest extends SubRequest {

    public EntranceListRequest() {
        super("/v2/entrance/list.json");
    }

    @Override
    public Map<String, String> getFormParams() {
        // A new map is built on each call, so a caller can change the result without affecting
        // later calls.
        Map<String, String> map = new HashMap<>(2);
        map.put("app_id", "YOUR_APP_ID");
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_entrance_list";
    }
}
