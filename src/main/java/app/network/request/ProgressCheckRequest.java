/*
 * Sends a transaction's type and id from a ProgressCheckReqData to the progress-check endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.ProgressCheckReqData;

public final class ProgressCheckRequest extends SubRequest {

    @NonNull
    public final ProgressCheckReqData request;

    public ProgressCheckRequest(@NonNull ProgressCheckReqData request) {
        super("/v2/transaction/progress_check.json");
        this.request = request;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(4);
        // The transaction type is turned into text with String.valueOf, while the id is passed as
        // is; both keys are always present.
        map.put("transaction_type", String.valueOf(request.getTransactionType()));
        map.put("transaction_id", request.getTransactionId());
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_check_status";
    }
}
