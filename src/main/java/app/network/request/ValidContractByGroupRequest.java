/*
 * Looks up the valid or last contract for a membership group. getFormParams reads a
 * GetValidContractByGroupReqData and sends app, account, group and platform fields, adding
 * google_id only when it has content.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.GetValidContractByGroupReqData;

/**
 * 根据会员组查询有效/最后一份签约信息
 *
 */

public final class ValidContractByGroupRequest extends SubRequest {
    public final GetValidContractByGroupReqData request;

    public ValidContractByGroupRequest(GetValidContractByGroupReqData request) {
        super("/v2/contract/sub/valid_contract_by_group.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_valid_contract_by_group";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", String.valueOf(request.getAppId()));
        params.put("account_type", String.valueOf(request.getAccountType()));
        params.put("account_id", request.getAccountId());
        params.put("vip_group", request.getVipGroup());
        // An empty google ID leaves the field out of the request.
        if (request.getGoogleId().length() > 0) {
            params.put("google_id", request.getGoogleId());
        }
        // A platform of 1 gives "1"; anything else, for example 0 or 2, gives "3".
        params.put("platform", request.getPlatform() == 1 ? "1" : "3");
        return params;
    }
}
