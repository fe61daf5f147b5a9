/*
 * Requests the virtual account balance for one app ID, which getFormParams sends as the single
 * app_id field on the path set in the constructor.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class VcBalanceRequest extends SubRequest {
    public final String appId;

    public VcBalanceRequest(String appId) {
        super("/v1/virtual/account/balance.json");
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
        return "mtsub_get_vc_balance";
    }
}
