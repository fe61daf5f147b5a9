/*
 * Gathers the device identifiers and GID status that make up a GID record, and converts the record
 * to and from a Base64-encoded JSON string. One constructor collects values from an SdkConfig's
 * store and device helpers; the string constructor rebuilds a record from text made by
 * getBinaryString, which writes the fields under the KEY_ constants. update sets a new id and
 * status and stamps the current time and GID_VERSION.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import sdk.library.stats.base.core.config.SdkConfig;
import app.oaid.DeviceIdUtil;
import app.oaid.DeviceInfo;
import app.oaid.JsonParams;
import app.cache.response.NetworkUtils;
import app.oaid.OaIdManager;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.gid.request.GidHelper;
import account.sdk.util.AccountSdkUtils;

import org.json.JSONObject;

@Keep
public class GidInfo implements TaskInfo {
    public static final String KEY_ADS_ID = "AdsId";
    public static final String KEY_ANDROID_ID = "AndroidId";
    public static final String KEY_DEVICE_MODEL = "DeviceModel";
    public static final String KEY_G_UUID = "GuuId";
    public static final String KEY_ICC_ID = "IccId";
    public static final String KEY_ID = "Id";
    public static final String KEY_IMEI = "Imei";
    public static final String KEY_MAC = "Mac";
    public static final String KEY_MSA_AAID = "AAID";
    public static final String KEY_MSA_OAID = "OAID";
    public static final String KEY_MSA_VAID = "VAID";
    public static final String KEY_STATUS = "Status";
    public static final String KEY_UPDATE_AT = "UpdateAt";
    public static final String KEY_VERSION = "Ver";
    /**
     * Version stamped by update and used as the initial mVersion; getBinaryString writes it under
     * Ver.
     */
    public static final int GID_VERSION = 1;
    public final String mImei;
    public final String mIccId;
    public final String mMac;
    public final String mAndroidId;
    public final String mAdsId;
    public final String mOaid;
    public final String mVaid;
    public final String mAaid;

    public final String mDeviceModel;
    public final String mGuuId;
    /**
     * Keeps GID_VERSION for config-built records and for an empty string; a decoded record takes
     * Ver from the JSON, or 0 when that key is absent.
     */
    private int mVersion = GID_VERSION;
    /**
     * mId, mStatus and mUpdateAt are not set by the config constructor, so they stay null, 0 and 0
     * until update runs.
     */
    private String mId;
    private int mStatus;
    private long mUpdateAt;

    /**
     * When config.isSecure() holds, only the stored gUuid and the device model are kept and the
     * other eight identifiers are null. Otherwise IMEI, ICCID and MAC come from helpers given the
     * stored value, the Android ID is read from the store alone, and the rest come from the store
     * or OaIdManager.
     */
    public GidInfo(SdkConfig config) {
        final StorageManager store = config.getStore();
        final Context context = config.getContext();
        if (config.isSecure()) {
            mGuuId = store.get(PrefKey.gUuid);
            mDeviceModel = DeviceInfo.getModel(config);

            mImei = mIccId = mMac = mAndroidId = mAdsId = mOaid = mVaid = mAaid = null;
        } else {
            String storedImei = store.get(PrefKey.imei);
            mImei = DeviceIdUtil.getImei(context, storedImei, config);

            String storedIccid = store.get(PrefKey.iccId);
            mIccId = DeviceIdUtil.getIccId(context, storedIccid, config);

            String storedMac = store.get(PrefKey.mac);
            mMac = NetworkUtils.getMac(context, storedMac, config);

            String stored = store.get(PrefKey.androidId);
            mAndroidId = stored;

            // The static GidHelper.advertisingId holds the advertising id across instances. The stored
            // OAID is read only while that value is empty, and the result is cached even when it
            // is itself empty.
            String adId = GidHelper.advertisingId;
            if (TextUtils.isEmpty(adId)) {
                adId = OaIdManager.getStoredOaid(config);
                GidHelper.advertisingId = adId;
            }
            mAdsId = adId;
            mDeviceModel = DeviceInfo.getModel(config);
            mGuuId = store.get(PrefKey.gUuid);
            // only the OAID falls back to a fresh lookup on Android P and above
            String storedOaid = store.get(PrefKey.deviceIdOaid);
            // For example an empty stored OAID on API 27 stays empty, while on API 28 or later
            // OaIdManager.getOaid supplies it.
            mOaid = TextUtils.isEmpty(storedOaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? OaIdManager.getOaid(config) : storedOaid;
            mVaid = store.get(PrefKey.deviceIdVaid);
            mAaid = store.get(PrefKey.deviceIdAaid);
        }
    }

    /**
     * Passes both flags as false, so every stored identifier is read back.
     */
    public GidInfo(String base64) {
        this(base64, false, false);
    }

    /**
     * An empty string yields a record with every field null or zero except mVersion, which keeps
     * GID_VERSION. Otherwise the text is Base64-decoded and parsed as JSON, and missing keys fall
     * back to null or 0. When either flag is set, the eight hardware and advertising identifiers
     * are dropped and only id, status, time, version, GuuId and device model survive.
     */
    public GidInfo(String base64, boolean isIqooDevice, boolean isDebug) {
        if (TextUtils.isEmpty(base64)) {
            mId = null;
            mStatus = 0;
            mUpdateAt = 0;

            mImei = mIccId = mMac = mAndroidId = mAdsId = mGuuId = mOaid = mVaid = mAaid = null;
            mDeviceModel = null;
        } else {
            JsonParams params = (JsonParams) AccountSdkUtils.parseJson(new String(Base64.decode(base64, Base64.DEFAULT)));

            mId = params.getString(KEY_ID, null);
            mStatus = params.getInt(KEY_STATUS, 0);
            mUpdateAt = params.getLong(KEY_UPDATE_AT, 0L);
            mVersion = params.getInt(KEY_VERSION, 0);
            mGuuId = params.getString(KEY_G_UUID, null);
            mDeviceModel = params.getString(KEY_DEVICE_MODEL, null);

            if (!isIqooDevice && !isDebug) {
                mImei = params.getString(KEY_IMEI, null);
                mIccId = params.getString(KEY_ICC_ID, null);
                mMac = params.getString(KEY_MAC, null);
                mAndroidId = params.getString(KEY_ANDROID_ID, null);
                mAdsId = params.getString(KEY_ADS_ID, null);
                mOaid = params.getString(KEY_MSA_OAID, null);
                mVaid = params.getString(KEY_MSA_VAID, null);
                mAaid = params.getString(KEY_MSA_AAID, null);
            } else {
                mImei = mIccId = mMac = mAndroidId = mAdsId = mOaid = mVaid = mAaid = null;
            }
        }
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Overwrites id and status, stamps the wall-clock time in milliseconds and resets mVersion to
     * GID_VERSION, so a record decoded at version 0 is written back as version 1 by
     * getBinaryString.
     */
    public void update(String id, int status) {
        this.mId = id;
        this.mStatus = status;
        this.mUpdateAt = System.currentTimeMillis();
        this.mVersion = GID_VERSION;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mImei='" + mImei + '\'' +
                ", mIccId='" + mIccId + '\'' +
                ", mMac='" + mMac + '\'' +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                ", mGuuId='" + mGuuId + '\'' +
                ", mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

    /**
     * Writes all fourteen fields under their KEY_ names into one JSON object and Base64-encodes
     * its text with the same DEFAULT flag the string constructor decodes with, so the output can
     * be passed back to GidInfo(String).
     */
    public String getBinaryString() {
        JsonParams params = new JsonParams(new JSONObject());
        params.putString(KEY_ID, this.mId);
        params.putInt(KEY_STATUS, this.mStatus);
        params.putLong(KEY_UPDATE_AT, this.mUpdateAt);
        params.putString(KEY_IMEI, this.mImei);
        params.putString(KEY_ICC_ID, this.mIccId);
        params.putString(KEY_MAC, this.mMac);
        params.putString(KEY_ANDROID_ID, this.mAndroidId);
        params.putString(KEY_DEVICE_MODEL, this.mDeviceModel);
        params.putString(KEY_ADS_ID, this.mAdsId);
        params.putString(KEY_G_UUID, this.mGuuId);
        params.putInt(KEY_VERSION, this.mVersion);
        params.putString(KEY_MSA_VAID, this.mVaid);
        params.putString(KEY_MSA_OAID, this.mOaid);
        params.putString(KEY_MSA_AAID, this.mAaid);
        return Base64.encodeToString(params.toJsonObject().toString().getBytes(), Base64.DEFAULT);
    }
}
