package account.session;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountLogReport;

import java.util.ArrayList;

import app.support.context.AppContext2;
import account.sdk.util.AccountSdkUtils;
import account.internal.DeviceInfo;

/**
 * Runtime state holder for {@link AccountSession}.
 */
public class SessionState {

    public AccountConfig config;
    public String clientId;
    public String clientSecret;
    public Object initOptions;
    public ArrayList<String> clientIds;
    public AccountLogReport logReport;
    public AccountSdkPlatform[] platforms;
    public boolean autoRefreshEnabled = true;
    public boolean debugEnabled = true;
    public int environment = 0;
    /** When set (a local stand-in of the account server), used instead of the environment's host. */
    public String apiHost;

    /** Returns the client secret from the config, else from the manifest meta-data (memoised). */
    public String getClientSecret() {
        // A non-empty config value wins; otherwise the manifest value is read once and cached.
        if (config != null && !TextUtils.isEmpty(config.clientSecret)) {
            return config.clientSecret;
        }
        // The check is for empty, so an empty transformed secret is re-read on every call.
        if (TextUtils.isEmpty(clientSecret)) {
            String encrypted = DeviceInfo.getMetaDataValue(AppContext2.context, "ACCOUNT_CLIENT_SECRET");
            clientSecret = AccountSdkUtils.mtEncode(encrypted, false);
        }
        return clientSecret;
    }

    /** Returns the client id from the config, else from the manifest meta-data (memoised). */
    public String getClientId() {
        // A non-empty config value always wins over the cached manifest value.
        if (config != null && !TextUtils.isEmpty(config.clientId)) {
            return config.clientId;
        }
        // The check is for null, so a transformed id that comes back empty is cached and never
        // re-read.
        if (clientId == null) {
            String encrypted = DeviceInfo.getMetaDataValue(AppContext2.context, "ACCOUNT_CLIENT_ID");
            clientId = AccountSdkUtils.mtEncode(encrypted, false);
        }
        return clientId;
    }
}
