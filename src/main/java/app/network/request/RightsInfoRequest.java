/*
 * Sends the app id, account type, account id and commodity id from a RightsInfoReqData, plus a
 * platform field, to the rights-info endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.data.model.RightsInfoReqData;

/**
 * 用户权益信息
 */
public final class RightsInfoRequest extends SubRequest {

    @NonNull
    public final RightsInfoReqData request;

    public RightsInfoRequest(@NonNull RightsInfoReqData request) {
        super("/v2/user/rights_info.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        // The values go in without conversion, so the account type must already be a string at
        // this point.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", request.getAppId());
        map.put("account_type", request.getAccountType());
        map.put("account_id", request.getAccountId());
        map.put("commodity_id", request.getCommodityId());
        // The platform is set from the global AppConfig.debugEnabled flag ("3" when true, "1"
        // otherwise) rather than from a channel, unlike RightsListRequest.
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_rights_info";
    }
}
