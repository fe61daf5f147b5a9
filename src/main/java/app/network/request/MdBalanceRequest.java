/*
 * Requests the balance for one app ID: the constructor fixes the endpoint path, and getFormParams
 * sends that ID as the only form field, app_id.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class MdBalanceRequest extends SubRequest {
    public final String appId;

    public MdBalanceRequest(String appId) {
        super("/v1/meidou/account/balance.json");
        this.appId = appId;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        params.put("app_id", appId);
        return params;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_md_balance";
    }
}
