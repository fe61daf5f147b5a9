/*
 * Sends a renewal level change to the renew-level endpoint as a form of the app id, order id and
 * product id taken from a RenewLevelReqData.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.RenewLevelReqData;

/**
 * 谷歌自动续期会员升级
 */
public final class GoogleRenewLevelRequest extends SubRequest {

    @NonNull
    public final RenewLevelReqData request;

    public GoogleRenewLevelRequest(@NonNull RenewLevelReqData request) {
        super("/v2/sub/google/renew/level.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        // The map starts at HashMap's default capacity; all three keys are always put, with their
        // values passed through unchanged from the request data.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", request.getAppId());
        map.put("google_order_Id", request.getGoogleOrderId());
        map.put("product_id", request.getProductId());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_google_renew_level";
    }
}
