/*
 * Wraps a CheckStudentReqData as a form request to the check-student endpoint and sends only the
 * app id and the account id.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.CheckStudentReqData;

public final class CheckStudentRequest extends SubRequest {

    @NonNull
    public final CheckStudentReqData request;

    public CheckStudentRequest(@NonNull CheckStudentReqData request) {
        super("/v2/user/check_student.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(4);
        // The app id goes through String.valueOf, so it reaches the form as text whatever type
        // getAppId returns, while the account id is put as is.
        map.put("app_id", String.valueOf(request.getAppId()));
        map.put("account_id", request.getAccountId());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_check_student";
    }
}
