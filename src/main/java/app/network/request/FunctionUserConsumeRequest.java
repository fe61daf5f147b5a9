/*
 * Builds the consume call for a function quota: it takes the same app id, function code and count
 * as the check request, plus a message id, and sends all four with a platform field.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

/**
 * 扣减某用户针对权益功能的使用额度
 */
public final class FunctionUserConsumeRequest extends SubRequest {

    @NonNull
    public final String appId;
    @NonNull
    public final String functionCode;
    @NonNull
    public final String count;
    /**
     * The messageId is sent as message_id alongside the count, stored as given with no checks.
     */
    @NonNull
    public final String messageId;

    public FunctionUserConsumeRequest(@NonNull String appId, @NonNull String functionCode, @NonNull String count, @NonNull String messageId) {
        super("/v2/function/user/consume.json");
        this.appId = appId;
        this.functionCode = functionCode;
        this.count = count;
        this.messageId = messageId;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("app_id", appId);
        map.put("function_code", functionCode);
        // Follows the same rule as the check request: "3" when AppConfig.debugEnabled is true,
        // else "1".
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        map.put("count", count);
        map.put("message_id", messageId);
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_function_user_consume";
    }
}
