/*
 * Queries VIP information for a paid entrance business code. When the request holder has no
 * account ID, getFormParams returns an empty map; otherwise it sends app, account and entrance
 * fields, plus a platform value taken from the debug setting.
 */
package app.network.request;

import android.text.TextUtils;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.VipInfoByEntranceReqData;
import app.config.AppConfig;

/**
 * 根据付费入口业务码查询VIP信息
 */
public final class VipInfoByEntranceRequest extends SubRequest {
    public final VipInfoByEntranceReqData request;

    public VipInfoByEntranceRequest(VipInfoByEntranceReqData request) {
        super("/v2/user/info_by_entrance.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_vip_info_by_entrance";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>();

        // TextUtils.isEmpty covers both null and "", so either one yields a request with no form
        // fields.
        if (TextUtils.isEmpty(request.getAccountId())) {
            return map;
        }
        map.put("app_id", request.getAppId());
        map.put("account_type", request.getAccountType());
        map.put("account_id", request.getAccountId());
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        map.put("entrance_biz_code", request.getEntranceBizCode());
        return map;
    }
}
