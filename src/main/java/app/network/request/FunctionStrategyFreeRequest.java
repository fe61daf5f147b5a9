/*
 * Builds the form parameters for the function strategy free query, posted to the path handed to
 * the superclass constructor. The caller supplies all four values as strings; only the platform
 * value is derived, from the global debug setting.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

/**
 * 功能策略查询（权限）
 *
 */

public final class FunctionStrategyFreeRequest extends SubRequest {
    public final String appId;
    public final String functionCode;
    public final String count;
    public final String queryGroup;

    public FunctionStrategyFreeRequest(String appId, String functionCode, String count, String queryGroup) {
        super("/v2/function/strategy/free.json");
        this.appId = appId;
        this.functionCode = functionCode;
        this.count = count;
        this.queryGroup = queryGroup;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_function_strategy_free";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", appId);
        params.put("function_code", functionCode);
        // Decided each time parameters are built from AppConfig.debugEnabled: true sends "3",
        // false sends "1".
        params.put("platform", AppConfig.debugEnabled ? "3" : "1");
        params.put("count", count);
        params.put("query_group", queryGroup);
        return params;
    }
}
