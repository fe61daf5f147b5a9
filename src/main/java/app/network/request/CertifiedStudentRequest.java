/*
 * Builds the form for the certified-student endpoint from a CertifiedStudentReqData: the app and
 * account ids are always sent, while the cancel value is sent only when present.
 */
package app.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.CertifiedStudentReqData;

public final class CertifiedStudentRequest extends SubRequest {

    @NonNull
    public final CertifiedStudentReqData request;

    public CertifiedStudentRequest(@NonNull CertifiedStudentReqData request) {
        super("/v2/user/certified_student.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("app_id", request.getAppId());
        map.put("account_id", request.getAccountId());

        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves the cancel
        // key out of the form rather than sending an empty field.
        if (!TextUtils.isEmpty(request.getCancel())) {
            map.put("cancel", request.getCancel());
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_certified_student";
    }
}
