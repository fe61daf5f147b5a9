/*
 * Moves old device identifiers and the last upload time from legacy storage into StorageManager,
 * once and only in the main process, when a string event arrives. Identifiers come from a static
 * JSON file on external storage. The last upload time comes from a legacy per-appKey preferences
 * file or, failing that, from a per-appKey JSON file on external storage. The migratedBefore3 key
 * marks the work done, so later events return early. A legacy "IsMigrated" flag sets that key
 * without migrating anything.
 */
package analytics.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

import account.sdk.util.AccountSdkUtils;
import app.observer.StringEventListener;
import app.observer.TimedEvent;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.oaid.JsonParams;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

public class ParamsMigrationHelper implements StringEventListener {

    @Override
    public void onEvent(TimedEvent<String> event2) {
        String methodTag = "onProcessStart";
        String tag = "AnalyticsMigrationParamsHelper";
        if (!ChannelConfigUtils.checkTeemoContext(tag, methodTag)) {
            return;
        }

        SdkContext context = SdkContext.getInstance();
        // Migration runs only in the main process and is skipped entirely while GDPR is enabled.
        if (!context.mainClient || context.gdprEnabled) {
            return;
        }

        StorageManager storageManager = context.storage;
        Object migratedBefore3 = storageManager.get(PrefKey.migratedBefore3);
        // Unboxing a null value here would throw, so storage must hold a Boolean for this key.
        if ((Boolean) migratedBefore3) {
            return;
        } else {
            SharedPreferences storeParams = storageManager.getLegacyPrefs();
            boolean isMigrated = storeParams.getBoolean("IsMigrated", false);
            if (isMigrated) {
                storageManager.put(PrefKey.migratedBefore3, true);
                return;
            } else {
                TeemoLog.log("ParamsMigrationHelper", "Migrated SP Start");
                SharedPreferences.Editor edit = storeParams.edit();
                String sdPath = AccountSdkUtils.getExternalStoragePath();
                JsonParams staticParams = null;
                if (!TextUtils.isEmpty(sdPath)) {
                    File staticFile = new File(sdPath, ".analytics/static.data");
                    if (staticFile.exists()) {
                        JSONObject staticJson = ChannelConfigUtils.readJsonFile(staticFile);
                        if (staticJson != null) {
                            staticParams = new JsonParams(staticJson);
                        }
                    }
                }

                if (staticParams != null) {
                    // Each identifier defaults to null when it is missing from the JSON, and that
                    // null is stored as it is.
                    String oldImei = staticParams.getString("static_imei", null);
                    storageManager.put(PrefKey.oImei, oldImei);
                    String oldIccId = staticParams.getString("static_iccid", null);
                    storageManager.put(PrefKey.oIccId, oldIccId);
                    String oldAndroidId = staticParams.getString("static_android_id", null);
                    storageManager.put(PrefKey.oAndroidId, oldAndroidId);
                    String oldAds = staticParams.getString("static_advertising_id", null);
                    storageManager.put(PrefKey.oAds, oldAds);
                    TeemoLog.logFormat("ParamsMigrationHelper", "Migrated Params imei[%s] iccid[%s] androidId[%s] ads[%s]", oldImei, oldIccId, oldAndroidId, oldAds);
                }

                Context appContext = context.appContext;
                String appKey = context.serverConfig.appKey;
                // The legacy preferences live in shared_prefs/<appKey>.xml under the app data
                // directory. The file is checked on disk first, because getSharedPreferences would
                // return an empty set rather than report that the file is absent.
                String spFileName = appKey + ".xml";
                // Caches the data directory in a static field so later lookups skip
                // getApplicationInfo.
                if (AccountSdkUtils.cachedDataDir == null) {
                    String dataDir = appContext.getApplicationInfo().dataDir;
                    AccountSdkUtils.cachedDataDir = dataDir;
                }
                String sp = new StringBuilder().append(AccountSdkUtils.cachedDataDir)
                        .append(File.separator).append("shared_prefs")
                        .toString();

                File spFile = new File(sp, spFileName);
                SharedPreferences oldAppLaunchSp = spFile.exists()
                        ?
                        appContext.getSharedPreferences(appKey, Context.MODE_PRIVATE)
                        : null;
                String appKey2 = context.serverConfig.appKey;

                JsonParams oldStaticParams = null;
                String oldDataPath = AccountSdkUtils.getExternalStoragePath();
                if (!TextUtils.isEmpty(oldDataPath)) {
                    String fileName = ".analytics/" + appKey2 + ".data";
                    File oldStaticFile = new File(oldDataPath, fileName);
                    if (oldStaticFile.exists()) {
                        JSONObject oldJsonObj = ChannelConfigUtils.readJsonFile(oldStaticFile);
                        if (oldJsonObj != null) {
                            oldStaticParams = new JsonParams(oldJsonObj);
                        }

                    }
                }

                String confLastUploadTime = "last_upload_data_time";
                String logTag = "ParamsMigrationHelper";
                long lastUploadTime;
                // -1 means "not found". The old preferences take priority, and the external JSON
                // file is read only when they give no value. Example: the preferences lack the key
                // but the JSON holds 5000, so 5000 is stored.
                if (oldAppLaunchSp != null) {
                    lastUploadTime = oldAppLaunchSp.getLong(confLastUploadTime, -1L);
                } else {
                    lastUploadTime = -1L;
                }

                if (lastUploadTime != -1L) {
                    TeemoLog.logFormat(logTag, "Migrated SP lastUploadTimeWithOldSP[%s]", lastUploadTime);
                } else if (oldStaticParams != null) {
                    lastUploadTime = oldStaticParams.getLong(confLastUploadTime, -1L);
                    if (lastUploadTime != -1L) {
                        TeemoLog.logFormat(logTag, "Migrated SP lastUploadTimeWithOldSD[%s]", lastUploadTime);
                    }
                }

                if (lastUploadTime != -1L) {
                    storageManager.put(PrefKey.lastTimeLaunchStarted, lastUploadTime);
                }

                // When the old preferences file exists, ApkFirstLaunch is set to false in the
                // legacy preferences. Otherwise that key is left unchanged.
                if (oldAppLaunchSp != null) {
                    String confAppFirstLaunch = "ApkFirstLaunch";
                    edit.putBoolean(confAppFirstLaunch, false).apply();
                    TeemoLog.log(logTag, "Migrated SP STORE_LAUNCH_APK_FIRST is False[OldSP is Exists]");
                }

            }

            // Written after the attempt whether or not any source was found, so the migration runs
            // at most once.
            storageManager.put(PrefKey.migratedBefore3, true);
        }
    }
}
