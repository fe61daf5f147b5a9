/*
 * Builds the body of a request that reports a device's old and current identifiers to the server
 * and reads back the resulting gid. The constructor gathers device details and a stored update
 * count once. buildJsonData later combines them with both GidInfo objects into one JSON string.
 * parseResponseBody then updates and returns the old GidInfo according to the response state.
 */
package app.gid.request;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.gid.GidInfo;

import org.json.JSONObject;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.storage2.PrefKey;
import app.oaid.CpuUtil;
import app.oaid.DeviceInfo;
import app.oaid.JsonParams;
import app.cache.response.NetworkUtils;

public class GidUpdateRequest extends BaseGidRequest {

    /**
     * Both GidInfo objects must be non-null: the old one supplies the gid sent and is mutated by
     * parseResponseBody, while the new one fills current_info.
     */
    public final GidInfo oldGidInfo;
    public final GidInfo newGidInfo;
    public final JSONObject deviceInfo;
    public final String androidUpdateCount;

    public GidUpdateRequest(SdkConfig config, GidInfo oldGidInfo, GidInfo newGidInfo) {
        super(config);
        this.oldGidInfo = oldGidInfo;
        this.newGidInfo = newGidInfo;
        // Device details are collected once here, so every body built by this request reports the
        // same values.
        Context context = config.getContext();
        if (context != null) {
            deviceInfo = new JsonParams(new JSONObject())
                    .putString("device_model", DeviceInfo.getModel(config))
                    .putString("brand", DeviceInfo.getBrand(config))
                    .putString("os_type", "Android")
                    .putString("os_version", DeviceInfo.getOsVersion(config))
                    .putString("carrier", NetworkUtils.getCarrier(context, null, config))
                    .putString("network", NetworkUtils.getNetworkType(context, null, config))
                    .putString("cpu_processor", CpuUtil.getCpuModel(context, config))
                    .putString("cpu_abis", CpuUtil.getCpuAbis(config))
                    .toJsonObject();
        } else {
            // With no Context, device_info is still sent, but as an empty object.
            deviceInfo = new JSONObject();
        }
        // Read at construction time, so store changes made after this point do not reach the
        // request body.
        androidUpdateCount = config.getStore().get(PrefKey.androidUpdateCount);
    }

    @Override
    public Object parseResponseBody(String body, short state) {
        GidInfo gidInfo = oldGidInfo;
        // Only states 1 and 2 expect a gid in the body, and a non-empty one is stored with the
        // state on the old GidInfo.
        if (state == 1 || state == 2) {
            if (body != null) {
                String newGid = ((JsonParams) AccountSdkUtils.parseJson(body)).getString("gid", null);
                if (!TextUtils.isEmpty(newGid)) {
                    gidInfo.update(newGid, state);
                    return gidInfo;
                }
                TeemoLog.error("GidNetWrapper", "ParseResponseData get gid from json error.");
            }
            // Reached when the body is null or holds no usable gid; null is returned, and only the
            // missing-gid case is logged.
            gidInfo = null;
        } else {
            // Any other state records the state with a null gid and still returns the old GidInfo
            // rather than null.
            gidInfo.update(null, state);
        }
        return gidInfo;
    }

    @Override
    public String buildJsonData() {
        GidInfo gidInfo = oldGidInfo;
        GidInfo localGidInfo = newGidInfo;
        String gid = gidInfo.getId();
        JSONObject deviceInfoObject;
        // With no known gid, old_info is sent as {} instead of the old identifiers.
        if (TextUtils.isEmpty(gid)) {
            deviceInfoObject = new JSONObject();
        } else {
            deviceInfoObject = new JsonParams(new JSONObject())
                    .putString("imei", gidInfo.mImei)
                    .putString("iccid", gidInfo.mIccId)
                    .putString("android_id", gidInfo.mAndroidId)
                    .putString("mac_addr", gidInfo.mMac)
                    .putString("advertising_id", gidInfo.mAdsId)
                    .putString("g_uuid", gidInfo.mGuuId)
                    .putString("vaid", gidInfo.mVaid)
                    .putString("oaid", gidInfo.mOaid)
                    .putString("aaid", gidInfo.mAaid)
                    .putString("model", gidInfo.mDeviceModel).toJsonObject();
        }

        // current_info always lists the new identifiers, whether or not a gid is already known.
        JSONObject currentDeviceInfoObject = new JsonParams(new JSONObject())
                .putString("imei", localGidInfo.mImei)
                .putString("iccid", localGidInfo.mIccId)
                .putString("android_id", localGidInfo.mAndroidId)
                .putString("mac_addr", localGidInfo.mMac)
                .putString("advertising_id", localGidInfo.mAdsId)
                .putString("g_uuid", localGidInfo.mGuuId)
                .putString("vaid", localGidInfo.mVaid)
                .putString("oaid", localGidInfo.mOaid)
                .putString("aaid", localGidInfo.mAaid)
                .putString("model", localGidInfo.mDeviceModel).toJsonObject();
        // The top-level gid comes from the old GidInfo, so it may be empty when old_info is {}.
        return new JsonParams(new JSONObject())
                .putString("gid", gid)
                .putString("sdk_version", "6.2.1")
                .putJson("old_info", deviceInfoObject)
                .putJson("current_info", currentDeviceInfoObject)
                .putJson("device_info", deviceInfo)
                .putString("android_update_count", androidUpdateCount).toJsonObject().toString();
    }
}
