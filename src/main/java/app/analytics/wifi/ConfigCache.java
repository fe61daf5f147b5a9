/*
 * Caches the JSON config parsed from the Base64 string stored under PrefKey.cloudControl. It
 * decodes and re-parses only when the stored string changes.
 */
package app.analytics.wifi;

import android.util.Base64;

import account.sdk.util.AccountSdkUtils;
import app.oaid.InfoWriter;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.listener.MarkerA;

/**
 * 配置信息的缓存。
 */
public class ConfigCache implements MarkerA {
    /**
     * Raw stored string that was last parsed; each fresh read is compared with it to skip
     * redundant decoding.
     */
    public String lastKey;
    public final StorageManager configSource;
    public InfoWriter cachedConfig;

    /**
     * @param configSource 指定的配置数据源。
     */
    public ConfigCache(StorageManager configSource) {
        this.configSource = configSource;
        this.cachedConfig = AccountSdkUtils.parseJson("");
    }

    public final InfoWriter getConfig() {
        String key = configSource.get(PrefKey.cloudControl);
        // For example, two calls with the same stored string decode once, while a new string
        // replaces both lastKey and cachedConfig.
        if (!AccountSdkUtils.isEqualOrBothEmpty(key, lastKey)) {
            lastKey = key;
            cachedConfig = AccountSdkUtils.parseJson(new String(Base64.decode(key, Base64.DEFAULT)));
        }
        return cachedConfig;
    }
}
