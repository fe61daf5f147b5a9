/*
 * Redeems a code for an app: the app ID and the code come from a UseRedeemCodeReqData, while the
 * device field is fixed.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.UseRedeemCodeReqData;

/**
 * 兑换码使用核销
 */
public final class UseRedeemCodeRequest extends SubRequest {
    public final UseRedeemCodeReqData request;

    public UseRedeemCodeRequest(UseRedeemCodeReqData request) {
        super("/v2/promote/use_redeem_code.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_use_redeem_code";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", String.valueOf(request.getAppId()));
        params.put("redeem_code", request.getRedeemCode());
        // Hardcoded to "2" for every request built by this class, whatever the holder contains.
        params.put("device", "2");
        return params;
    }
}
