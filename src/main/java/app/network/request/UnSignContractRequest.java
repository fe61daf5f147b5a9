/*
 * Cancels a subscription contract; the contract ID passed to the constructor is the only form
 * field sent.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消签约
 *
 */

public final class UnSignContractRequest extends SubRequest {
    public final String contractId;

    public UnSignContractRequest(String contractId) {
        super("/v2/contract/sub/un_sign.json");
        this.contractId = contractId;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        // The ID is not checked here, so whatever string was given, including null, is placed in
        // the map.
        params.put("contract_id", contractId);
        return params;
    }

    @Override
    public String getApiPath() {
        return "mtsub_un_sign";
    }
}
