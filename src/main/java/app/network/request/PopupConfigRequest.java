/*
 * Sends the app id, entrance code, business flag, product id and popup key from
 * PopupConfigReqData, plus a platform field, to the popup-config endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.data.model.PopupConfigReqData;

public final class PopupConfigRequest extends SubRequest {
    @NonNull
    public final PopupConfigReqData request;

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", request.getAppId());
        // The platform follows AppConfig.debugEnabled ("3" when true, "1" otherwise), not a
        // channel as in the product list requests.
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        map.put("entrance_biz_code", request.getEntranceBizCode());
        map.put("business_flag", request.getBusinessFlag());
        map.put("product_id", request.getProductId());
        map.put("popup_key", request.getPopupKey());
        return map;
    }

    public PopupConfigRequest(@NonNull PopupConfigReqData request) {
        super("/v2/entrance/popup_config.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_entrance_popup_config";
    }
}
