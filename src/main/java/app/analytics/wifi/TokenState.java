/*
 * Holds a storage source plus a config, token and timestamp, which start as an empty parse, null
 * and 0.
 */
package app.analytics.wifi;

import account.sdk.util.AccountSdkUtils;
import app.oaid.InfoWriter;
import app.storage2.StorageManager;
import app.listener.MarkerB;

public class TokenState implements MarkerB {
    public final StorageManager source;
    public InfoWriter config;
    public String token = null;
    public long timestamp = 0;

    public TokenState(StorageManager source) {
        this.source = source;
        this.config = AccountSdkUtils.parseJson("");
    }

}
