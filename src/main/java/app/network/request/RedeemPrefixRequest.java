/*
 * Asks for the redeem code prefix of an app; the numeric app ID is its single form field.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 拿到兑换码前缀
 *
 */
public final class RedeemPrefixRequest extends SubRequest {
    public final long appId;

    public RedeemPrefixRequest(long appId) {
        super("/v2/promote/get_redeem_prefix.json");
        this.appId = appId;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_redeem_prefix";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(2);
        // The long is converted to decimal text, so 1001 becomes "1001".
        params.put("app_id", String.valueOf(appId));
        return params;
    }
}
