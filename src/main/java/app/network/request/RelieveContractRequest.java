/*
 * Carries a contract id and an account's id and type as plain fields, and sends all three to the
 * relieve-contract endpoint.
 */
package app.network.request;

import androidx.annotation.NonNull;

import com.renvozo.library.mtsub.core.api.SubRequest;

import java.util.HashMap;
import java.util.Map;

public final class RelieveContractRequest extends SubRequest {

    /**
     * The string fields are stored as given, and the form sends them unchanged.
     */
    @NonNull
    public final String contractId;
    @NonNull
    public final String accountId;
    /**
     * The accountType is a primitive int, so it is always sent; String.valueOf turns a value such
     * as 1 into "1".
     */
    public final int accountType;

    public RelieveContractRequest(@NonNull String contractId, @NonNull String accountId, int accountType) {
        super("/v2/contract/sub/relieve_contract.json");
        this.contractId = contractId;
        this.accountId = accountId;
        this.accountType = accountType;
    }

    @Override
    public Map<String, String> getFormParams() {
        Map<String, String> map = new HashMap<>(8);
        map.put("contract_id", contractId);
        map.put("account_type", String.valueOf(accountType));
        map.put("account_id", accountId);
        return map;
    }

    @Override
    public String getApiPath() {
        return "mtsub_relieve_contract";
    }
}
