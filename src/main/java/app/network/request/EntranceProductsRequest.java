/*
 * Asks for the products of one entrance: the constructor stores the request data and the payment
 * channel, and getFormParams maps them to app id, entrance id and platform fields.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.EntranceProductReqData;

public final class EntranceProductsRequest extends SubRequest {

    @NonNull
    public final EntranceProductReqData request;
    @NonNull
    public final MTSubAppOptions.Channel channel;

    public EntranceProductsRequest(@NonNull EntranceProductReqData request, @NonNull MTSubAppOptions.Channel platform) {
        super("/v2/entrance/products.json");
        this.request = request;
        // The channel is kept as a field so that the platform value is chosen when the form is
        // built.
        this.channel = platform;
        MTSubAppOptions.Channel defaultChannel = MTSubAppOptions.Channel.DEFAULT;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("app_id", String.valueOf(request.getAppId()));
        map.put("entrance_id", request.getEntranceId());
        // Only Channel.DEFAULT yields platform "1"; every other channel, such as Channel.GOOGLE or
        // Channel.ALL, yields "3".
        map.put("platform", channel == MTSubAppOptions.Channel.DEFAULT ? "1" : "3");
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_entrance_products";
    }
}
