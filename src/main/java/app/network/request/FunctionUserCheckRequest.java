/*
 * Holds the app id, function code and count as plain strings and sends them to the function
 * user-check endpoint, together with a platform field that depends on the debug setting.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

/**
 * 查询某用户针对权益功能的使用额度
 */
public final class FunctionUserCheckRequest extends SubRequest {

    @NonNull
    public final String appId;
    @NonNull
    public final String functionCode;
    /**
     * The count is a string, so any number formatting falls to the caller; the value is passed
     * through unchanged.
     */
    @NonNull
    public final String count;

    public FunctionUserCheckRequest(@NonNull String appId, @NonNull String functionCode, @NonNull String count) {
        super("/v2/function/user/check.json");
        this.appId = appId;
        this.functionCode = functionCode;
        this.count = count;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("app_id", appId);
        map.put("function_code", functionCode);
        // The platform comes from the global AppConfig.debugEnabled flag rather than from a
        // channel: "3" when the flag is true, "1" otherwise.
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        map.put("count", count);
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_function_user_check";
    }
}
