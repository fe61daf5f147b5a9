/*
 * Sends the product id, buyer type and buyer id from a PermissionCheckReqData as form fields to
 * the permission-check endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.PermissionCheckReqData;

public final class PermissionCheckRequest extends SubRequest {

    @NonNull
    public final PermissionCheckReqData request;

    public PermissionCheckRequest(@NonNull PermissionCheckReqData request) {
        super("/v2/transaction/permission_check.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(4);
        map.put("product_id", request.getProductId());
        // The buyer type is converted with String.valueOf and sent as account_type, the same key
        // the create-transaction request uses for it.
        map.put("account_type", String.valueOf(request.getBuyerType()));
        map.put("account_id", request.getBuyerId());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_check_product";
    }
}
