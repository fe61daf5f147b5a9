package account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a QR-code login scan or confirm: the client (app) that asks to log in.
 */
public class AccountQrCodeResult {
    /**
     * Filled by Gson from these JSON names; null when the reply omits them.
     */
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("app_name")
    private String appName;

    public String getClientId() {
        return clientId;
    }

    public String getAppName() {
        return appName;
    }
}
