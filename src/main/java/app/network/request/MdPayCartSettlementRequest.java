/*
 * Settles several products in one call: the product ids in PayReqData are joined into a single
 * field beside the app id and the biz client id.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.PayReqData;

public final class MdPayCartSettlementRequest extends SubRequest {

    @NonNull
    public final PayReqData mdPayReqData;

    public MdPayCartSettlementRequest(@NonNull PayReqData mdPayReqData) {
        super("/v1/meidou/shopping_cart/settlement.json");
        this.mdPayReqData = mdPayReqData;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(4);
        map.put("app_id", String.valueOf(mdPayReqData.getAppId()));
        // String.join with "," turns the ids a, b and c into "a,b,c"; an empty list gives an empty
        // string.
        map.put("product_ids", String.join(",", mdPayReqData.getProductIds()));
        map.put("biz_client_id", mdPayReqData.getBizClientId());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_md_pay_by_scart";
    }
}
