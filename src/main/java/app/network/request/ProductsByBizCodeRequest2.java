/*
 * Fetches the purchasable products for an entrance business code. The constructor stores the app
 * ID, the code, the promotion check flag and the channel, and getFormParams turns them into four
 * form fields, deriving the platform value from the channel.
 */
package app.network.request;

import com.renvozo.library.mtsub.MTSubAppOptions.Channel;
import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据入口的业务码获取可购买的商品（计费点）
 *
 */
public final class ProductsByBizCodeRequest2 extends SubRequest {
    public final String appId;
    public final String entranceBizCode;
    public final boolean verifyUserPromotion;
    public final Channel platform;

    public ProductsByBizCodeRequest2(String appId,String entranceBizCode, boolean verifyUserPromotion,
                                     Channel platform) {
        super("/v1/meidou/entrance/products_by_biz_code.json");
        this.appId = appId;
        this.entranceBizCode = entranceBizCode;
        this.verifyUserPromotion = verifyUserPromotion;
        this.platform = platform;
    }

    @Override
    public String getApiPath() {
        return "mtsub_md_entrance_by_biz_code";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", appId);
        params.put("entrance_biz_code", entranceBizCode);
        // Only Channel.DEFAULT maps to "1"; every other channel, including null, maps to "3".
        params.put("platform", platform == Channel.DEFAULT ? "1" : "3");
        // The boolean is sent as the literal text "true" or "false".
        params.put("verify_user_promotion", String.valueOf(verifyUserPromotion));
        return params;
    }
}
