/*
 * Lists products for an app; the app id and platform are always sent, and the supplier, product
 * type, member type, uid and country code are added only when ProductListReqData holds values for
 * them.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.ProductListReqData;

public final class ProductListRequest extends SubRequest {

    @NonNull
    public final ProductListReqData request;
    @NonNull
    public final MTSubAppOptions.Channel channel;

    public ProductListRequest(@NonNull ProductListReqData request, @NonNull MTSubAppOptions.Channel platform) {
        super("/v2/product/list.json");
        this.request = request;
        this.channel = platform;
        MTSubAppOptions.Channel defaultChannel = MTSubAppOptions.Channel.DEFAULT;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(16);
        map.put("app_id", String.valueOf(request.getAppId()));
        // A value of -1 marks an unset numeric filter; for example, supplier id -1 leaves out
        // supplier_id, while 7 sends "7". The same rule applies to product type and member type.
        if (request.getSupplierId() != -1) {
            map.put("supplier_id", String.valueOf(request.getSupplierId()));
        }
        if (request.getProductType() != -1) {
            map.put("product_type", String.valueOf(request.getProductType()));
        }

        if (request.getMemberType() != -1) {
            map.put("member_type", String.valueOf(request.getMemberType()));
        }

        // The platform comes from the channel passed at construction: "1" for Channel.DEFAULT and
        // "3" for any other channel.
        map.put("platform", channel == MTSubAppOptions.Channel.DEFAULT ? "1" : "3");

        // Empty strings mean no filter; because length() is called directly, these getters must
        // not return null.
        if (request.getUid().length() > 0) {
            map.put("uid", request.getUid());
        }

        if (request.getCountryCode().length() > 0) {
            map.put("country_code", request.getCountryCode());
        }

        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_list_products";
    }
}
