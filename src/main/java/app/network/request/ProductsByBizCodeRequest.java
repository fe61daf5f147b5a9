/*
 * Fetches an entrance's products by business code; the app id, entrance code, business flag and a
 * platform derived from the channel are always sent, and the VIP group only when it is not empty.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.EntranceProductByBizCodeReqData;

public final class ProductsByBizCodeRequest extends SubRequest {

    @NonNull
    public final EntranceProductByBizCodeReqData request;
    @NonNull
    public final MTSubAppOptions.Channel channel;

    public ProductsByBizCodeRequest(@NonNull EntranceProductByBizCodeReqData request, @NonNull MTSubAppOptions.Channel platform) {
        super("/v2/entrance/products_by_biz_code.json");
        this.request = request;
        this.channel = platform;
        MTSubAppOptions.Channel defaultChannel = MTSubAppOptions.Channel.DEFAULT;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("app_id", String.valueOf(request.getAppId()));
        map.put("entrance_biz_code", request.getEntranceBizCode());
        // The business flag goes through String.valueOf, so it reaches the form as its text form
        // whatever type the getter returns.
        map.put("business_flag", String.valueOf(request.getBusinessFlag()));
        // The platform is "1" only for Channel.DEFAULT and "3" for every other channel.
        map.put("platform", channel == MTSubAppOptions.Channel.DEFAULT ? "1" : "3");
        // An empty VIP group leaves out the vip_group key; a null group would throw, since
        // length() is called directly.
        if (request.getVipGroup().length() > 0) {
            map.put("vip_group", request.getVipGroup());
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_entrance_products_by_biz_code";
    }
}
