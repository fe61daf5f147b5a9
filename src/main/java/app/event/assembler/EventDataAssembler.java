/*
 * Packs stored analytics events into one binary upload payload. buildOnceData first deletes the
 * rows sent by the previous build, queries the event store by priority and id, and hands the
 * cursor to writeRecords, which encodes up to 127 records, each as a fixed sequence of fields, and
 * appends each as a length-prefixed block through appendRecord. The result is a 2-byte record
 * count followed by those blocks. Device fields come from each row's stored device-info JSON or
 * from live lookups, and each privacy-gated field writes an empty or null placeholder when its
 * control is denied. eventIds carries one build's row ids to the next call's deletion, so calls on
 * one instance depend on their order.
 */
package app.event.assembler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import account.sdk.util.AccountSdkUtils;
import analytics.deviceinfo.DeviceInfoHelper;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.codec.stream.BinaryWriter;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.oaid.ByteUtils;
import app.oaid.DeviceInfo;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import app.oaid.OaIdManager;
import app.oaid.ProcessUtils;
import analytics.context.SdkContext;
import app.event.EventDatabaseHelper;
import app.event.EventStoreManager;
import analytics.core.sdk.log.LogManager;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.gid.request.GidProvider;

public class EventDataAssembler {
    /**
     * Process-wide budgets for the OAID and advertising-id fallbacks in writeRecords, shared by
     * all instances and records. Each try uses a postfix decrement, so from 2 the tests see 2 and
     * then 1 and pass, then see 0 and fail, and the counter keeps going negative after that.
     */
    public static int oaidRetryCount = 2;
    public static int adIdRetryCount = 2;

    /**
     * Reused holder for one row's values: writeRecords creates a single instance and overwrites
     * every field per row before encoding, and toString feeds the debug log.
     */
    public class EventRecord {
        public long mId;
        public String mEventId;
        public int mEventType;
        public int mEventSource;
        public long mTime;
        public long mDuration;
        public String mParams;
        public String mDeviceInfo;
        public String mSession;
        public int mLogType;
        public String mSwitchStates;
        public String mPermissions;
        public String mBssid;
        public String mGeoLocationInfo;
        public long mLogId;
        public long mLogOrder;

        @Override
        public String toString() {
            return "Model{" +
                    "mId=" + mId +
                    ", mEventId='" + mEventId + '\'' +
                    ", mEventType=" + mEventType +
                    ", mEventSource=" + mEventSource +
                    ", mTime=" + mTime +
                    ", mDuration=" + mDuration +
                    ", mParams='" + mParams + '\'' +
                    ", mDeviceInfo='" + mDeviceInfo + '\'' +
                    ", mSession='" + mSession + '\'' +
                    ", mLogType=" + mLogType +
                    ", mSwitchStates='" + mSwitchStates + '\'' +
                    ", mPermissions='" + mPermissions + '\'' +
                    ", mBssid='" + mBssid + '\'' +
                    ", mGeoLocationInfo='" + mGeoLocationInfo + '\'' +
                    ", mLogId=" + mLogId +
                    ", mLogOrder=" + mLogOrder +
                    '}';
        }
    }

    public final SdkContext sdkContext;
    public final String appKey;
    public final String appSign;
    public final String packageName;
    public final String resolution;
    /**
     * Row ids framed in the current build, as decimal strings. buildOnceData replaces the list,
     * writeRecords fills it, and the next deleteUploadedIds removes those rows from the store. It
     * is null until the first build.
     */
    public ArrayList<String> eventIds;
    /**
     * Raw time (column 10) of the first row read by the last writeRecords call; 0 when no row was
     * read.
     */
    public long firstEventTime;
    /**
     * Counts buildOnceData calls, refused ones included; once it passes 31 every build returns
     * null.
     */
    public int buildCount = 0;

    /**
     * Resolves the values that are the same in every record: the app key from the server config,
     * the signing hash, the package name and the screen resolution.
     */
    public EventDataAssembler(long reportAt, SdkContext sdkContext) {
        this.sdkContext = sdkContext;
        appKey = sdkContext.serverConfig.appKey;
        Context app = sdkContext.appContext;
        String sign;
        // The signature hash is cached in AccountSdkUtils.cachedAppSign after the first
        // successful lookup. An empty or missing digest leaves appSign null and is not cached.
        if (!TextUtils.isEmpty(AccountSdkUtils.cachedAppSign)) {
            sign = AccountSdkUtils.cachedAppSign;
        } else {
            PackageInfo packageInfo = ProcessUtils.getPackageInfo2(app, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length >= 1) {
                    // Only the first signing certificate is hashed, and the MD5 digest is turned
                    // into a hex string.
                    byte[] digest = AccountSdkUtils.md5(signatures[0].toByteArray());
                    if (digest != null) {
                        sign = ByteUtils.toHexString(digest);
                    } else {
                        sign = "";
                    }
                    if (!TextUtils.isEmpty(sign)) {
                        AccountSdkUtils.cachedAppSign = sign;
                    } else {
                        sign = null;
                    }
                } else {
                    sign = null;
                }
            } else {
                sign = null;
            }
        }
        appSign = sign;
        packageName = app.getPackageName();
        resolution = DeviceInfo.getResolution(app, sdkContext);

        TeemoLog.debug(
                "EventDataAssembler",
                "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
                appKey, appSign, packageName, resolution, "Android", "Android");
    }

    public final short writeRecords(Cursor cursor, ByteArrayOutputStream out) {
        // Resets per-build state. eventIds must already be non-null, which buildOnceData ensures,
        // so calling this before any build throws a NullPointerException.
        eventIds.clear();
        firstEventTime = 0;
        short records = 0;
        EventRecord eventRecord = new EventRecord();
        // One scratch buffer serves all records. It is reset before each encode, so a failed
        // record's partial bytes never reach out.
        ByteArrayOutputStream recordOut = new ByteArrayOutputStream();
        // moveToNext runs before the count test. The cap counts encoded records only, so rows that
        // fail to encode do not use it up, and the loop otherwise ends when the cursor runs out.
        while (cursor.moveToNext() && records < 127) {
            // Columns are read by position from a query with a null projection, so these indices
            // follow the events table's column order; columns 8, 9, 15 and 16 are not read.
            long id = cursor.getLong(0);
            String eventId = cursor.getString(1);
            int eventType = cursor.getInt(2);
            int eventSource = cursor.getInt(3);
            long time = cursor.getLong(4);
            long duration = cursor.getLong(5);
            String params = cursor.getString(6);
            String deviceInfo = cursor.getString(7);
            long rawTime = cursor.getLong(10);
            String record = cursor.getString(11);
            String permissions = cursor.getString(12);
            String bssid = cursor.getString(13);
            String geoLocationInfo = cursor.getString(14);
            String session = cursor.getString(17);
            // The id is recorded before encoding, so the catch below can drop it again with
            // remove(size - 1).
            eventIds.add(Long.toString(id));
            // Taken from the first row read, before encoding, so it stays set even when that row
            // fails.
            if (firstEventTime == 0) {
                firstEventTime = rawTime;
            }
            eventRecord.mId = id;
            eventRecord.mEventId = eventId;
            eventRecord.mEventType = eventType;
            eventRecord.mEventSource = eventSource;
            eventRecord.mTime = time;
            eventRecord.mDuration = duration;
            eventRecord.mParams = params;
            eventRecord.mDeviceInfo = deviceInfo;
            eventRecord.mSession = session;
            SdkContext context = this.sdkContext;
            // Base log type: 2 for a debuggable context, 1 otherwise.
            eventRecord.mLogType = context.debuggable ? 2 : 1;
            // The server-side debug switch is read once from preferences and cached on the context
            boolean serverDebug;
            if (context.serverDebugCache == null) {
                StorageManager storageManager = context.storage;
                if (storageManager == null || !storageManager.isInitialized()) {
                    serverDebug = false;
                } else {
                    SharedPreferences preferences = context.storage.legacyPrefs.prefs;
                    // Boolean.valueOf is true only for "true" in any letter case, so a null
                    // preferences object caches false. When storage is not initialized nothing is
                    // cached, and the next row checks again.
                    context.serverDebugCache = Boolean.valueOf(preferences == null ? "" : preferences.getString("SERVER_DEBUG_SWITCH", "false"));
                    serverDebug = context.serverDebugCache;
                }
            } else {
                serverDebug = context.serverDebugCache;
            }
            // The log type sent is 2 when the server debug switch is on, otherwise the value set from the debuggable flag.
            eventRecord.mLogType = serverDebug ? 2 : eventRecord.mLogType;
            // Log id and order carry the raw time and the row id; they are sent as decimal strings
            // near the end of the record.
            eventRecord.mLogId = rawTime;
            eventRecord.mLogOrder = id;
            eventRecord.mSwitchStates = record;
            eventRecord.mPermissions = permissions;
            eventRecord.mBssid = bssid;
            eventRecord.mGeoLocationInfo = geoLocationInfo;
            // The record string is only built when the log level is below 4.
            if (TeemoLog.logLevel < 4) {
                TeemoLog.debug("EventDataAssembler", "Assembler:%s", eventRecord);
            }

            recordOut.reset();
            BinaryWriter writer = new BinaryWriter(recordOut);
            // Live device lookups below use the process-wide SdkContext instance rather than
            // this.sdkContext.
            SdkContext currentContext = SdkContext.getInstance();
            try {
                // Field order from here to the flush is the record layout; inserting, removing or
                // reordering a write shifts every later field in the encoded record.
                writer.writeString(eventRecord.mEventId);
                writer.writeUInt32(eventRecord.mEventType);
                writer.writeUInt32(eventRecord.mEventSource);
                writer.writeUInt64(eventRecord.mTime);
                // A null device-info column is replaced before parsing, and every later device
                // field is looked up in this parsed object. Any exception from here on skips the
                // record through the catch.
                JsonParams infoWriter = (JsonParams) AccountSdkUtils.parseJson(
                        eventRecord.mDeviceInfo == null ? "" : eventRecord.mDeviceInfo);
                String deviceModel = infoWriter.getString("device_model", "");
                // True when strict privacy is off and the stored info lacks a device model. Then
                // model, OS version, language, brand, OS info and, below Android Q, the IMEIs are
                // read live instead of from the row. For example strictPrivacy false with no
                // device_model gives true; strictPrivacy true always gives false.
                boolean onlyNeedBasicInfo = !sdkContext.strictPrivacy && TextUtils.isEmpty(deviceModel);

                // Positive event types carry their params object; other types write a single 0 in
                // its place.
                if (eventRecord.mEventType > 0) {
                    AccountSdkUtils.writeJsonObject(writer, eventRecord.mParams);
                } else {
                    writer.writeUInt32(0);
                }
                String eventSession = eventRecord.mSession;
                if (TextUtils.isEmpty(eventRecord.mSession)) {
                    eventSession = null;
                    if (EventContentProvider.instance != null) {
                        EventDatabaseHelper dbHelper = EventContentProvider.instance.dbHelper;
                        if (dbHelper != null) {
                            // A blank session falls back to the newest row in sessions.
                            // longForQuery throws when the table is empty, which skips this record
                            // through the catch below.
                            eventSession = "" + DatabaseUtils.longForQuery(dbHelper.getDatabase(),
                                    "select session_id from sessions order by session_id desc limit 1",
                                    null);
                        }
                    }
                }
                // A blank session with no content provider or database helper writes null here.
                AccountSdkUtils.writeOptionalString(writer, eventSession);

                // Duration is written as a 1 flag followed by the value, or as a lone 0 when not
                // positive; duration 1500 writes 1 then 1500, and duration 0 writes 0.
                if (eventRecord.mDuration > 0) {
                    writer.writeUInt32(1);
                    writer.writeUInt64(eventRecord.mDuration);
                } else {
                    writer.writeUInt32(0);
                }
                writer.writeString(appKey);
                writer.writeString(infoWriter.getString("app_version", ""));
                writer.writeString("Android");
                writer.writeString(infoWriter.getString("sdk_version", ""));

                // One check gates model, resolution, OS version, language, the hardware JSON
                // blocks, brand and OS info; when denied, each still writes an empty value.
                boolean isAllowedHardware = sdkContext.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES);
                if (isAllowedHardware) {
                    if (onlyNeedBasicInfo) {
                        deviceModel = DeviceInfo.getModel(currentContext);
                    }
                    writer.writeString(deviceModel);
                    writer.writeString(resolution);
                } else {
                    writer.writeString("");
                    writer.writeString("");
                }
                writer.writeString(infoWriter.getString("channel", ""));
                String carrier = "";
                String network = "";
                if (sdkContext.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
                    carrier = infoWriter.getString("carrier", "");
                    network = infoWriter.getString("network", "");
                }
                writer.writeString(carrier);
                writer.writeString(network);
                writer.writeString("Android");
                String osVersion = "";
                String language = "";
                if (isAllowedHardware) {
                    if (onlyNeedBasicInfo) {
                        osVersion = DeviceInfo.getOsVersion(currentContext);
                        language = ProcessUtils.getLocaleString();
                    } else {
                        osVersion = infoWriter.getString("os_version", "");
                        language = infoWriter.getString("language", "");
                    }
                }
                writer.writeString(osVersion);
                writer.writeString(language);
                // is_root is written as 2 when the stored info lacks it.
                writer.writeUInt32(infoWriter.getInt("is_root", 2));
                AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("uid", null));
                if (sdkContext.checkPrivacy(PrivacyControl.C_TIMEZONE)) {
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("timezone", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                if (sdkContext.checkPrivacy(PrivacyControl.C_GPS)) {
                    double latitude;
                    // Reads of the underlying JSON object are synchronized on it. Missing
                    // coordinates become 0.0, the same value written when GPS is denied.
                    synchronized (infoWriter.json) {
                        latitude = infoWriter.json.optDouble("latitude", 0.0);
                    }
                    AccountSdkUtils.writeDouble(writer, latitude);
                    double longitude;
                    synchronized (infoWriter.json) {
                        longitude = infoWriter.json.optDouble("longitude", 0.0);
                    }
                    AccountSdkUtils.writeDouble(writer, longitude);
                } else {
                    AccountSdkUtils.writeDouble(writer, 0.0);
                    AccountSdkUtils.writeDouble(writer, 0.0);
                }
                AccountSdkUtils.writeOptionalString(writer, appSign);
                AccountSdkUtils.writeOptionalString(writer, packageName);
                String imei = null;
                String imeiCurrent = null;
                // IMEIs are looked up live only in basic-info mode below Android Q (API 29);
                // otherwise the stored values are used. Index 1 of getImeis goes to imei and index
                // 0 to imeiCurrent.
                if (sdkContext.checkPrivacy(PrivacyControl.C_IMEI)) {
                    if (onlyNeedBasicInfo && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String[] imeis = DeviceInfoHelper.getImeis(sdkContext);
                        imei = imeis[1];
                        imeiCurrent = imeis[0];
                    } else {
                        imei = infoWriter.getString("imei", null);
                        imeiCurrent = infoWriter.getString("current_imei", null);
                    }
                }
                AccountSdkUtils.writeOptionalString(writer, imei);
                AccountSdkUtils.writeOptionalString(writer, imeiCurrent);
                String iccid = null;
                String iccidCurrent = null;
                if (this.sdkContext.checkPrivacy(PrivacyControl.C_ICCID)) {
                    iccid = infoWriter.getString("iccid", null);
                    iccidCurrent = infoWriter.getString("current_iccid", null);
                }
                AccountSdkUtils.writeOptionalString(writer, iccid);
                AccountSdkUtils.writeOptionalString(writer, iccidCurrent);
                if (this.sdkContext.checkPrivacy(PrivacyControl.C_MAC_ADDR)) {
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("mac_addr", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                // A missing stored Android ID falls back to the live one, and a missing current ID
                // copies the first, so both slots hold the same value when the row stored neither.
                if (this.sdkContext.checkPrivacy(PrivacyControl.C_ANDROID_ID)) {
                    String androidId = infoWriter.getString("android_id", null);
                    String androidIdCurrent = infoWriter.getString("current_android_id", null);
                    if (TextUtils.isEmpty(androidId)) {
                        androidId = DeviceInfoHelper.getAndroidIds(this.sdkContext)[0];
                    }
                    if (TextUtils.isEmpty(androidIdCurrent)) {
                        androidIdCurrent = androidId;
                    }
                    AccountSdkUtils.writeOptionalString(writer, androidId);
                    AccountSdkUtils.writeOptionalString(writer, androidIdCurrent);
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                // With a stored advertising id, the stored and current values are written. Without
                // one, the fetched id is written into both slots.
                if (sdkContext.checkPrivacy(PrivacyControl.C_ADVERTISING_ID)) {
                    String adId = infoWriter.getString("advertising_id", null);
                    String adIdCurrent;
                    if (TextUtils.isEmpty(adId)) {
                        adIdCurrent = DeviceInfoHelper.getAdvertisingId();
                        // The stored-OAID fallback is tried only while adIdRetryCount is positive,
                        // and a value it finds is saved under the "ads" param.
                        if (TextUtils.isEmpty(adIdCurrent) && adIdRetryCount-- > 0) {
                            LogManager.getInstance();
                            SdkContext instance = SdkContext.getInstance();
                            adIdCurrent = OaIdManager.getStoredOaid(instance);
                            if (!TextUtils.isEmpty(adIdCurrent)) {
                                EventStoreManager.updateParam(instance.appContext, "ads", adIdCurrent);
                            }
                        }
                        // MD5 hashing applies only to the fetched value, never to a stored
                        // advertising id.
                        if (sdkContext.controlSensitive(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                            adIdCurrent = AccountSdkUtils.md5Hex(adIdCurrent);
                        }
                        AccountSdkUtils.writeOptionalString(writer, adIdCurrent);
                    } else {
                        AccountSdkUtils.writeOptionalString(writer, adId);
                        adIdCurrent = infoWriter.getString("current_advertising_id", null);
                    }
                    AccountSdkUtils.writeOptionalString(writer, adIdCurrent);
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                // Two slots are written as null to hold their place in the layout.
                AccountSdkUtils.writeOptionalString(writer, null);
                AccountSdkUtils.writeOptionalString(writer, null);
                // When the row has no gid, one is requested from the provider, and its status is
                // put into infoWriter so the gid_status read below finds it. That read must stay
                // after this block to pick up the status.
                if (sdkContext.checkPrivacy(PrivacyControl.C_GID)) {
                    String gid = infoWriter.getString("gid", null);
                    if (TextUtils.isEmpty(gid)) {
                        TaskInfo taskInfo = ((GidProvider) sdkContext.eventSink).provide(sdkContext, false);
                        gid = taskInfo.getId();
                        infoWriter.put("gid_status", String.valueOf(taskInfo.getStatus()));
                    }
                    AccountSdkUtils.writeOptionalString(writer, gid);
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                if (sdkContext.checkPrivacy(PrivacyControl.C_GID)) {
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("gid_status", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                if (sdkContext.checkPrivacy(PrivacyControl.C_IMSI)) {
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("imsi", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                AccountSdkUtils.writeIntArray(writer, infoWriter.getString("ab_codes", null));
                if (isAllowedHardware) {
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("cpu_info", null));
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("ram_info", null));
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("rom_info", null));
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("sd_card_info", null));
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("battery_info", null));
                    AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("camera_info", null));
                    if (onlyNeedBasicInfo) {
                        writer.writeString(DeviceInfo.getBrand(currentContext));
                    } else {
                        writer.writeString(infoWriter.getString("brand", ""));
                    }
                } else {
                    // Seven placeholders stand in for the six JSON blocks and the brand written
                    // when hardware access is allowed.
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                    AccountSdkUtils.writeJsonObject(writer, null);
                }
                AccountSdkUtils.writeAbCodes(writer, infoWriter.getString("ab_info", null));
                // The log type is written here, after the server-debug check has had its say.
                writer.writeUInt32(eventRecord.mLogType);
                AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("app_global_params", null));
                AccountSdkUtils.writeJsonObject(writer, eventRecord.mSwitchStates);
                AccountSdkUtils.writeJsonObject(writer, eventRecord.mPermissions);
                if (this.sdkContext.checkPrivacy(PrivacyControl.C_BSSID)) {
                    AccountSdkUtils.writeOptionalString(writer, eventRecord.mBssid);
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                AccountSdkUtils.writeOptionalString(writer, String.valueOf(eventRecord.mLogId));
                AccountSdkUtils.writeOptionalString(writer, String.valueOf(eventRecord.mLogOrder));
                if (sdkContext.checkPrivacy(PrivacyControl.C_GPS)) {
                    AccountSdkUtils.writeJsonObject(writer, eventRecord.mGeoLocationInfo);
                } else {
                    AccountSdkUtils.writeJsonObject(writer, null);
                }
                AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("g_uuid", null));
                if (sdkContext.checkPrivacy(PrivacyControl.C_MSA_IDS)) {
                    String oaid = infoWriter.getString("oaid", null);
                    // The OAID lookup chain runs only on Android P (API 28) and above when the row
                    // has none. It tries the stored deviceIdOaid preference first, then, while
                    // oaidRetryCount is positive, a live fetch.
                    if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        SdkContext oaidContext = sdkContext;
                        PrefKey<String> oaidKey = PrefKey.deviceIdOaid;
                        JsonParams cachedParams = (JsonParams) DeviceInfoHelper.infoWriter;
                        if (oaidContext != null) {
                            oaid = DeviceInfoHelper.resolveStoredId(oaidContext.storage, oaidKey, null);
                        } else {
                            oaid = null;
                        }
                        if (TextUtils.isEmpty(oaid) && oaidRetryCount-- > 0) {
                            LogManager.getInstance();
                            oaid = OaIdManager.getOaid(SdkContext.getInstance());
                        }
                    }
                    AccountSdkUtils.writeOptionalString(writer, oaid);
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("vaid", null));
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("aaid", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                    AccountSdkUtils.writeOptionalString(writer, null);
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("package_info", null));
                AccountSdkUtils.writeDaArray(writer, infoWriter.getString("trace_info", null));
                AccountSdkUtils.writeJsonObject(writer, infoWriter.getString("id_params", null));
                if (isAllowedHardware) {
                    String osInfo = null;
                    // In basic-info mode, OS info comes from the shared DeviceInfoHelper cache. On
                    // a miss it is built and stored there so later records reuse it, and with no
                    // cache object an empty value is written.
                    if (onlyNeedBasicInfo) {
                        JsonParams osParams = (JsonParams) DeviceInfoHelper.infoWriter;
                        if (osParams == null) {
                            osInfo = "";
                        } else {
                            osInfo = ((InfoWriter) osParams).getString("os_info", null);
                            if (TextUtils.isEmpty(osInfo)) {
                                osInfo = DeviceInfoHelper.buildOsInfo(sdkContext);
                                if (!TextUtils.isEmpty(osInfo)) {
                                    DeviceInfoHelper.infoWriter.put("os_info", osInfo);
                                }
                            }
                        }
                    } else {
                        osInfo = infoWriter.getString("os_info", null);
                    }
                    AccountSdkUtils.writeJsonObject(writer, osInfo);
                } else {
                    AccountSdkUtils.writeJsonObject(writer, null);
                }
                if (this.sdkContext.checkPrivacy(PrivacyControl.C_COUNTRY_CODE)) {
                    AccountSdkUtils.writeOptionalString(writer, infoWriter.getString("country_code", null));
                } else {
                    AccountSdkUtils.writeOptionalString(writer, null);
                }
                // Flushed so recordOut holds the whole record when appendRecord reads its size.
                writer.out.flush();
            } catch (Exception ex) {
                TeemoLog.error("EventDataAssembler", "", ex);
                // The unfinished record is not framed, and its row stays stored for a later build.
                eventIds.remove(eventIds.size() - 1);
                continue;
            }
            // Only a fully encoded record is framed and counted.
            appendRecord(out, recordOut);

            records++;

        }
        AccountSdkUtils.closeQuietly(recordOut);
        // The count fits the 2-byte header that buildOnceData writes.
        return records;
    }

    /**
     * Frames one record as a 4-byte big-endian length (ByteBuffer's default order) followed by its
     * bytes; a 10-byte record becomes 14 bytes starting 00 00 00 0A. Write failures are logged and
     * not rethrown.
     */
    public final void appendRecord(ByteArrayOutputStream out, ByteArrayOutputStream recordOut) {
        byte[] eventData = new byte[recordOut.size() + 4];
        ByteBuffer buffer = ByteBuffer.wrap(eventData);
        buffer.putInt(recordOut.size());
        buffer.put(recordOut.toByteArray());
        try {
            out.write(eventData);
        } catch (Exception ex) {
            TeemoLog.error("EventDataAssembler", "", ex);
        }
    }

    /**
     * Returns one payload or null. Deletion of the previous build's rows comes first and runs even
     * when the build cap is hit, so the last batch is removed on the refused call too.
     */
    public byte[] buildOnceData() {
        deleteUploadedIds();
        buildCount++;
        // buildCount is raised before the test, so calls 1 to 31 build and the 32nd and later
        // return null.
        if (buildCount > 31) {
            TeemoLog.warn("EventDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.");
            return null;
        }
        // writeRecords depends on this list being non-null; a new list is used for each build.
        eventIds = new ArrayList<>();
        Cursor cursor = null;
        Context app = sdkContext.appContext;
        ContentResolver resolver = app.getContentResolver();
        try {
            // Higher event_priority comes first, and insertion order by _id within a priority, so
            // when the 127-record cap is reached the lowest-priority, newest rows wait for a later
            // build.
            cursor = resolver.query(
                    EventStoreManager.getEventsUri(app),
                    null,
                    null,
                    null,
                    "event_priority DESC,_id ASC");
        } catch (Exception ex) {
            TeemoLog.error("EventStoreManager", ex.getMessage());
        }
        // A failed or null query returns null, with buildCount already raised.
        if (cursor == null) {
            return null;
        }

        ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
        short totalSize = 0;
        try {
            totalSize = writeRecords(cursor, recordBytes);
            TeemoLog.info("EventDataAssembler", "Build upload size:" + totalSize);
            // Zero records returns null; eventIds is then empty, so the next deletion does
            // nothing.
            if (totalSize == 0) {
                return null;
            }
            // Payload layout is a 2-byte big-endian record count followed by the framed records; 3
            // records framed as 14, 20 and 30 bytes give a 66-byte array starting 00 03.
            byte[] content = new byte[recordBytes.size() + 2];
            ByteBuffer buffer = ByteBuffer.wrap(content);
            buffer.putShort(totalSize);
            buffer.put(recordBytes.toByteArray());
            return buffer.array();
        } catch (Exception ex) {
            TeemoLog.error("EventDataAssembler", "Failed buildOnceData:" + ex.getMessage());
        } finally {
            // Closes the cursor on every path past the null check, the early zero-record return
            // included.
            cursor.close();
            AccountSdkUtils.closeQuietly(recordBytes);
        }
        return null;
    }

    /**
     * Joins the ids into a comma list, deletes those rows and clears the list; for example ["5",
     * "9"] gives "_id IN (5,9)". A null or empty list does nothing. The ids are numeric row ids
     * read by writeRecords, so they go into the clause unquoted.
     */
    public void deleteUploadedIds() {
        StringBuilder selectionBuilder = new StringBuilder();
        if (eventIds != null && eventIds.size() > 0) {
            for (String id : eventIds) {
                selectionBuilder.append(id);
                selectionBuilder.append(",");
            }
            // Drops the trailing comma left by the loop.
            selectionBuilder = new StringBuilder(selectionBuilder.substring(0, selectionBuilder.length() - 1));
            String where = "_id IN (" + selectionBuilder + ")";
            EventStoreManager.deleteEvents(sdkContext.appContext, where, null);
            eventIds.clear();
        }
    }
}
