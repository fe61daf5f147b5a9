/*
 * Keeps the event switch JSON that isSwitchOn() reads, together with the sample values supplied by
 * the builder. init() loads or builds the JSON from storage and then releases readyLatch, so
 * callers waiting for readiness see a loaded JSON. reload() merges the samples for the network,
 * location, Wi-Fi and app-list switches into the stored JSON, and jsonString records the text last
 * loaded so SdkContext can detect a newer stored version and reload.
 */
package analytics.context;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashSet;
import java.util.Set;

import account.sdk.util.AccountSdkUtils;
import app.lib.analytics.tracker.base.component.BaseComponent;
import app.lib.analytics.tracker.base.component.Component;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import app.observer.Observable;
import app.observer.ObserverRegistry;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import org.json.JSONObject;

/**
 * 事件开关样本集合类
 */
public class SwitcherStore extends BaseComponent implements Component, Observable<Object> {

    public final StorageManager                          storage;
    public final ArrayMap<Switcher, Boolean> switchValues;              //启动event 上传开关样本
    public volatile Set<String>                       skipSwitches       = new HashSet<>(); //始终视为开启的开关名
    public volatile InfoWriter json;
    public volatile String jsonString;

    /**
     * The given map is kept, not copied, so the NETWORK default of TRUE is also written into the
     * caller's map; a null map becomes an empty one.
     */
    public SwitcherStore(StorageManager storage, ArrayMap<Switcher, Boolean> switcher) {
        this.storage = storage;
        if (switcher == null) {
            switcher = new ArrayMap<>(0);
        }
        this.switchValues = switcher;
        if (this.switchValues.get(Switcher.NETWORK) == null) {
            this.switchValues.put(Switcher.NETWORK, Boolean.TRUE);
        }
    }

    /**
     * With stored JSON, samples are merged without overwriting equal values; without it, a fresh
     * JSON is built from the samples alone, in which switches without a sample are false and which
     * is not persisted.
     */
    public void reload() {
        //读取配置配置的event上报开关
        String stored = storage.get(PrefKey.switcher);
        if (!TextUtils.isEmpty(stored)) {
            json = AccountSdkUtils.parseJson(stored);
            // With overwrite off, only samples that differ from the stored values are written, so
            // this branch runs only when a sample changed a value. The result is persisted back only in
            // debuggable builds.
            if (applySwitchers(json, false, Switcher.NETWORK, Switcher.LOCATION, Switcher.WIFI, Switcher.APP_LIST)) {
                String updated = jsonString = json.toString();
                SdkContext context = SdkContext.getInstance();
                if (context != null && context.debuggable) {
                    storage.put(PrefKey.switcher, updated);
                }
            } else {
                jsonString = stored;
            }
        } else {
            JsonParams params = new JsonParams(new JSONObject());
            applySwitchers(params, true, Switcher.NETWORK, Switcher.LOCATION, Switcher.WIFI, Switcher.APP_LIST);
            jsonString = params.toString();
            json = params;
        }
    }

    @Override
    public void init() {
        reload();
        readyLatch.countDown();
    }

    @Override
    public boolean isReady() {
        return json != null;
    }

    /**
     * Returns whether any key was written. With overwrite on, every listed switcher is written,
     * using false when it has no sample; with overwrite off, only switchers that have a sample
     * differing from the JSON value are written. For example, a LOCATION sample of true against a
     * stored false writes true and returns true. A null JSON is logged and yields false.
     */
    public final boolean applySwitchers(InfoWriter json, boolean overwrite, Switcher... switchers) {
        boolean updated = false;
        if (json != null) {
            for (Switcher switcher : switchers) {
                if (overwrite) {
                    Boolean value = switchValues.get(switcher);
                    ((JsonParams) json).putBoolean(switcher.getName(), (value != null) ? value : false);
                    updated = true;
                } else {
                    Boolean value = switchValues.get(switcher);
                    if (value != null && value.booleanValue() != ((JsonParams) json).getBoolean(switcher.getName(), false)) {
                        ((JsonParams) json).putBoolean(switcher.getName(), value);
                        updated = true;
                    }
                }
            }
        } else {
            TeemoLog.error("PERM", "unknown json null");
        }
        return updated;
    }

    @Override
    public void subscribe(ObserverRegistry<Object> observer) {

    }
}
