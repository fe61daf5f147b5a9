/*
 * Turns a TransactionCreateReqData into the form for the transaction-create endpoint: product,
 * buyer type and buyer id are always sent, and the promotion and transfer ids only when they are
 * set.
 */
package app.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

import app.data.model.TransactionCreateReqData;

public final class CreateTransactionRequest extends SubRequest {

    @NonNull
    public final TransactionCreateReqData request;

    public CreateTransactionRequest(@NonNull TransactionCreateReqData request) {
        super("/v2/transaction/create.json");
        this.request = request;
        request.getPlatform();
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("product_id", request.getProductId());
        map.put("account_type", String.valueOf(request.getBuyerType()));
        map.put("account_id", request.getBuyerId());
        // A promotion id of -1 marks no promotion and leaves the field out; any other value, such
        // as 42, is sent as the text "42".
        if (request.getPromotionId() != -1L) {
            map.put("promotion_id", String.valueOf(request.getPromotionId()));
        }

        // A null or empty transfer id leaves the transfer_id key out.
        if (!TextUtils.isEmpty(request.getTransferId())) {
            map.put("transfer_id", request.getTransferId());
        }
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_get_create_trade";
    }
}
