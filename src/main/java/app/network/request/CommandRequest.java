/*
 * Sends a generic command whose endpoint path and form data both come from CommandRequestData;
 * getFormParams adds platform and account fields to that data before returning it.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.Map;

import app.config.AppConfig;
import app.data.model.CommandRequestData;

public final class CommandRequest extends SubRequest {

    @NonNull
    public final CommandRequestData request;

    public CommandRequest(@NonNull CommandRequestData requestData) {
        super(requestData.getUrl());
        this.request = requestData;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map map = request.getData();
        // When AppConfig.debugEnabled is set, platform "3", account type "2" and
        // AppConfig.debugAccountId are put; otherwise the values are "1", "1" and the request's
        // uid.
        map.put("platform", AppConfig.debugEnabled ? "3" : "1");
        request.getData().put("account_type", AppConfig.debugEnabled ? "2" : "1");
        request.getData().put("account_id", AppConfig.debugEnabled ? AppConfig.debugAccountId
                : request.getUid());
        return request.getData();
    }

    @Override
    public String getApiPath() {
        return "mtsub_command_request";
    }

}
