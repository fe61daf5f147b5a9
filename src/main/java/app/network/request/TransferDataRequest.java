/*
 * Sends transfer order data: the three string parts of a TransferData holder are copied into
 * base_data, business_data and big_data.
 */
package app.network.request;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.TransferData;

/**
 * 中转订单数据
 */

public final class TransferDataRequest extends SubRequest {
    public final TransferData request;

    public TransferDataRequest(TransferData request) {
        super("/v2/transaction/transfer_data.json");
        this.request = request;
    }

    @Override
    public String getApiPath() {
        return "mtsub_transaction_transfer_data";
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> params = new HashMap<>(8);
        // Values go through as the holder returns them; this class does no encoding or checking of
        // the three parts.
        params.put("base_data", request.getBaseData());
        params.put("business_data", request.getBusinessData());
        params.put("big_data", request.getBigData());
        return params;
    }
}
