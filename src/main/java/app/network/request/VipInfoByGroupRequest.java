/*
 * Queries VIP information for a membership group. It sends no form fields at all when the account
 * ID is missing, and otherwise sends app, group, account, platform and entrance code fields.
 */
package app.network.request;

import android.text.TextUtils;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.VipInfoByGroupReqData;
import app.config.AppConfig;

public final class VipInfoByGroupRequest extends SubRequest {
    public final VipInfoByGroupReqData request;

    public VipInfoByGroupRequest(VipInfoByGroupReqData request) {
        super("/v2/user/vip_info_by_group.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_vip_info_by_group";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);

        // A null or empty account ID short-circuits here, so none of the other holder getters are
        // read.
        if (TextUtils.isEmpty(request.getAccountId())) {
            return params;
        }
        params.put("app_id", String.valueOf(request.getAppId()));
        params.put("vip_group", request.getVipGroup());
        params.put("account_type", String.valueOf(request.getAccountType()));
        params.put("account_id", request.getAccountId());
        params.put("platform", AppConfig.debugEnabled ? "3" : "1");
        // The holder's getBizCode value is sent under the entrance_biz_code key.
        params.put("entrance_biz_code", request.getBizCode());
        return params;
    }
}
