/*
 * Queries a user's valid contract, copying the app ID, account type, account ID and platform from
 * a GetValidContractReqData into form fields.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.GetValidContractReqData;

/**
 * 查询有效签约信息
 *
 */

public final class ValidContractRequest extends SubRequest {
    public final GetValidContractReqData request;

    public ValidContractRequest(GetValidContractReqData request) {
        super("/v2/contract/sub/get_valid_contract.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_valid_contract";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        // App ID and account type pass through String.valueOf, so they reach the map as text
        // whatever type the holder returns.
        params.put("app_id", String.valueOf(request.getAppId()));
        params.put("account_type", String.valueOf(request.getAccountType()));
        params.put("account_id", request.getAccountId());
        // Platform 1 is sent as "1" and every other value as "3".
        params.put("platform", request.getPlatform() == 1 ? "1" : "3");
        return params;
    }
}
