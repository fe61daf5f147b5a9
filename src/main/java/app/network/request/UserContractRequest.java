/*
 * Queries a user's subscription contracts, mapping a UserContractReqData into app, account and
 * platform fields plus an optional google_id.
 */
package app.network.request;

import android.text.TextUtils;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.UserContractReqData;

public final class UserContractRequest extends SubRequest {
    public final UserContractReqData request;

    public UserContractRequest(UserContractReqData request) {
        super("/v2/sub/user/contract.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_user_contract";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("app_id", String.valueOf(request.getAppId()));
        params.put("account_id", request.getAccountId());
        params.put("account_type", String.valueOf(request.getAccountType()));
        // Only a platform of exactly 1 sends "1"; any other value, such as 2, sends "3".
        params.put("platform", request.getPlatform() == 1 ? "1" : "3");
        // TextUtils.isEmpty is true for null or an empty string, so in both cases the google_id
        // field is left out.
        if (!TextUtils.isEmpty(request.getGoogleId())) {
            params.put("google_id", request.getGoogleId());
        }
        return params;
    }
}
