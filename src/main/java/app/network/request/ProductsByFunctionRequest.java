/*
 * Fetches entrance products for a function code, sending app_id, function_code and count as given,
 * plus a platform value derived from the debug setting.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

public final class ProductsByFunctionRequest  extends SubRequest {
    public final String appId;
    public final String functionCode;
    public final String count;
    public ProductsByFunctionRequest(String appId,String functionCode,String count) {
        super("/v2/entrance/products_by_function.json");
        this.appId = appId;
        this.functionCode = functionCode;
        this.count = count;
    }



    @Override
    public String getApiPath() {
        return "mtsub_entrance_products_by_function";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", appId);
        params.put("function_code", functionCode);
        // Read from the static AppConfig.debugEnabled each time parameters are built: "3" when
        // debugging, "1" otherwise.
        params.put("platform", AppConfig.debugEnabled ? "3" : "1");
        // count is already a string, so it is forwarded without conversion.
        params.put("count", count);
        return params;
    }
}
