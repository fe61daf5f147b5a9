/*
 * Builds the JSON body of a gid request from several parts. old_info holds the cached gid and its
 * identifiers, and current_info holds freshly collected identifiers. bi holds base device info,
 * and request holds a list supplied by the subclass. The constructor gathers every input once, so
 * buildJsonData reads only fields fixed at construction plus getRequestList.
 */
package app.gid.request;

import android.text.TextUtils;

import com.renvozo.library.analytics.gid.GidInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.DeviceInfo;
import app.oaid.JsonParams;
import app.oaid.ProcessUtils;

public abstract class GidRequest<Result> extends BaseGidRequest<Result> {
    public final String model;
    public final String systemVersion;
    public final String resolution;
    public final String language;
    public final GidInfo cachedGidInfo;
    public final GidInfo currentGidInfo;
    public final boolean firstBootFlag;

    @Override
    public String buildJsonData() {
        GidInfo cache = this.cachedGidInfo;
        GidInfo info = this.currentGidInfo;

        String gid = cache.getId();
        JSONObject formerInfo;
        // Without a cached gid, old_info is sent as an empty object.
        if (TextUtils.isEmpty(gid)) {
            formerInfo = new JSONObject();
        } else {
            formerInfo = new JSONObject();
            JsonParams former = new JsonParams(formerInfo);
            former.put("imei", cache.mImei);
            former.put("iccid", cache.mIccId);
            former.put("android_id", cache.mAndroidId);
            former.put("mac_addr", cache.mMac);
            former.put("advertising_id", cache.mAdsId);
            former.put("g_uuid", cache.mGuuId);
            former.put("vaid", cache.mVaid);
            former.put("oaid", cache.mOaid);
            former.put("aaid", cache.mAaid);
            former.put("model", cache.mDeviceModel);
            formerInfo = former.toJson();
        }

        JSONObject latestInfo = new JSONObject();
        JsonParams latest = new JsonParams(latestInfo);
        latest.put("imei", info.mImei);
        latest.put("iccid", info.mIccId);
        latest.put("android_id", info.mAndroidId);
        latest.put("mac_addr", info.mMac);
        latest.put("advertising_id", info.mAdsId);
        latest.put("g_uuid", info.mGuuId);
        latest.put("vaid", info.mVaid);
        latest.put("oaid", info.mOaid);
        latest.put("aaid", info.mAaid);
        latest.put("model", info.mDeviceModel);
        latestInfo = latest.toJson();

        // bi describes the device as a whole: the first-boot flag plus model, OS version,
        // resolution and locale.
        JSONObject baseObj = new JSONObject();
        JsonParams base = new JsonParams(baseObj);
        base.putBoolean("first", this.firstBootFlag);
        base.put("model", this.model);
        base.put("systemVersion", this.systemVersion);
        base.put("resolution", this.resolution);
        base.put("language", this.language);
        baseObj = base.toJson();

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("gid", gid);
            jsonData.put("old_info", formerInfo);
            jsonData.put("current_info", latestInfo);
            jsonData.put("bi", baseObj);
            jsonData.put("request", this.getRequestList());
        } catch (JSONException ex) {
            TeemoLog.errorFormatted(this.logTag, "build req fail", ex);
        }

        return jsonData.toString();
    }

    public abstract JSONArray getRequestList();

    /**
     * cachedGidInfo comes from GidHelper's stored info, while currentGidInfo is built fresh from
     * the config, so old_info and current_info can differ.
     */
    public GidRequest(SdkConfig config) {
        super(config);
        cachedGidInfo = GidHelper.getGidInfo(config);
        currentGidInfo = new GidInfo(config);
        // This call can create the first-boot marker file. Every request in the process that first
        // found no file reports first as true.
        firstBootFlag = GidHelper.checkFirstBoot(config);
        // Must come after currentGidInfo is assigned; the model comes from the fresh info, not the
        // cached one.
        model = currentGidInfo.mDeviceModel;
        systemVersion = DeviceInfo.getOsVersion(config);
        resolution = DeviceInfo.getResolution(config.getContext(), config);
        language = ProcessUtils.getLocaleString();
    }
}
