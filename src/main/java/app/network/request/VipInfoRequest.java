/*
 * Queries VIP information for a commodity; getFormParams returns an empty map when the account ID
 * is null or empty, and otherwise sends app, commodity and account fields.
 */
package app.network.request;

import android.text.TextUtils;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.VipInfoReqData;

public final class VipInfoRequest extends SubRequest {
    public final VipInfoReqData request;

    public VipInfoRequest(VipInfoReqData request) {
        super("/v2/user/vip_info.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_vip_info";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        // Checked first, so none of the other getters run when there is no account ID.
        if (TextUtils.isEmpty(request.getAccountId())) {
            return params;
        }
        params.put("app_id", String.valueOf(request.getAppId()));
        // Commodity ID and account type go through String.valueOf, so they are stored as text.
        params.put("commodity_id", String.valueOf(request.getCommodityId()));
        params.put("account_type", String.valueOf(request.getAccountType()));
        params.put("account_id", request.getAccountId());
        return params;
    }
}
