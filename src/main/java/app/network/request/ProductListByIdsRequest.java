/*
 * Looks up products by ID: a QueryProductByIdsData holder supplies the ID string and the country
 * code, and getFormParams copies them unchanged into product_ids and country_code.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.QueryProductByIdsData;

public final class ProductListByIdsRequest extends SubRequest {
    public final QueryProductByIdsData request;

    public ProductListByIdsRequest(QueryProductByIdsData request) {
        super("/v2/product/list_by_ids.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_list_by_ids";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(4);
        // The product ID value is passed exactly as the holder formats it; nothing is joined or
        // split here.
        params.put("product_ids", request.getProductIds());
        params.put("country_code", request.getCountryCode());
        return params;
    }
}
