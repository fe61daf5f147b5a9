package app.model;

import app.storage2.PrefKey;
import app.storage2.StorageManager;
import sdk.library.stats.base.core.config.SdkConfig;

/**
 * Takes a snapshot of three stored device identifiers from the config's store when constructed.
 * Later changes to the store are not seen, and toString prints the values under the BaseMdidInfo
 * label.
 */
public class OaIdEvent {

    public String oaid;
    public String vaid;
    public String aaid;

    public OaIdEvent(SdkConfig configs) {
        StorageManager data = configs.getStore();
        this.oaid = data.get(PrefKey.deviceIdOaid);
        this.vaid = data.get(PrefKey.deviceIdVaid);
        this.aaid = data.get(PrefKey.deviceIdAaid);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseMdidInfo{");
        sb.append("mOaid='").append(oaid).append('\'');
        sb.append(", mVaid='").append(vaid).append('\'');
        sb.append(", mAaid='").append(aaid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
