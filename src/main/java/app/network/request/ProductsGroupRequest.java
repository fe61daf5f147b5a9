/*
 * Requests product groups for an entrance; it reuses EntranceProductByBizCodeReqData but sends
 * only the app id, entrance code, business flag and platform to the products-group endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.EntranceProductByBizCodeReqData;

public final class ProductsGroupRequest extends SubRequest {

    @NonNull
    public final EntranceProductByBizCodeReqData request;
    @NonNull
    public final MTSubAppOptions.Channel channel;

    public ProductsGroupRequest(@NonNull EntranceProductByBizCodeReqData request, @NonNull MTSubAppOptions.Channel platform) {
        super("/v2/entrance/products_group.json");
        this.request = request;
        this.channel = platform;
        MTSubAppOptions.Channel defaultChannel = MTSubAppOptions.Channel.DEFAULT;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", String.valueOf(request.getAppId()));
        map.put("entrance_biz_code", request.getEntranceBizCode());
        // Unlike ProductsByBizCodeRequest, this request never sends vip_group, even if the request
        // data holds one; all four keys are always put.
        map.put("business_flag", String.valueOf(request.getBusinessFlag()));
        // The platform is "1" only for Channel.DEFAULT and "3" for any other channel passed to the
        // constructor.
        map.put("platform", channel == MTSubAppOptions.Channel.DEFAULT ? "1" : "3");
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_entrance_products_group";
    }
}
