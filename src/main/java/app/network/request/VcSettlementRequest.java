/*
 * Builds a shopping cart settlement request from a MyPayReqData. The product, client and source
 * fields are copied, transfer_id is added only when non-empty, and the product list is serialized
 * into a JSON array string.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.model.MyPayReqData;

public final class VcSettlementRequest extends SubRequest {
    public final MyPayReqData myPayReqData;

    public VcSettlementRequest(MyPayReqData myPayReqData) {
        super("/v1/virtual/currency/shopping_cart/settlement.json");
        this.myPayReqData = myPayReqData;

    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(4);
        params.put("app_id", String.valueOf(myPayReqData.getAppId()));
        params.put("product_ids", String.join(",", myPayReqData.getProductIds()));
        params.put("biz_client_id", myPayReqData.getBizClientId());
        if (myPayReqData.getTransferId().length() > 0) {
            params.put("transfer_id", myPayReqData.getTransferId());
        }
        params.put("settlement_source", String.valueOf(myPayReqData.getSettlementSource()));
        JSONArray jsonArray = new JSONArray();
        // With no product infos the array stays empty, but product_infos is still sent, as "[]".
        if (!myPayReqData.getProductInfos().isEmpty()) {
            try {
                for (MyPayReqData.ProductInfo it : myPayReqData.getProductInfos()) {
                    JSONObject obj = new JSONObject();
                    // Each entry becomes one object with product_id and quantity keys, appended in
                    // the list's iteration order.
                    obj.put("product_id", it.getProductId());
                    obj.put("quantity", it.getQuantity());
                    jsonArray.put(obj);
                }
            } catch (JSONException e) {
                // 原样抛出，不包装
                throw rethrowUnchecked(e);
            }
        }
        params.put("product_infos", jsonArray.toString());
        return params;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_vc_settlement";
    }

    /**
     * Rethrows the argument unchanged. T is inferred as an unchecked type at the call site, so a
     * checked exception needs no throws clause, and the return type lets callers write throw
     * before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
