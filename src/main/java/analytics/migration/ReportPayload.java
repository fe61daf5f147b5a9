/*
 * Builds one analytics upload record: the constructor gathers app, device, network, battery, CPU,
 * memory, storage, locale and time zone details from Android APIs, SDK helpers, UploadParams and
 * stored preferences. toBytes then writes every field in a fixed order through a DataWriter into
 * an in-memory buffer. The bytes carry no field names, so position alone identifies each value,
 * and adding, removing or reordering any write shifts every later field. The constructor leaves
 * the event, session, launch, page and wifi lists empty, and toBytes encodes whatever they hold
 * when it is called. Identifiers that the SdkContext marks for MD5 control are stored as MD5 hex
 * strings instead of their raw values.
 */
package analytics.migration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;

import analytics.deviceinfo.DeviceInfoHelper;
import app.codec.stream.BinaryWriter;
import app.codec.stream.DataWriter;
import app.codec.stream.StringValue;
import app.oaid.BatteryUtil;
import app.oaid.ByteUtils;
import app.oaid.CpuUtil;
import app.oaid.DeviceIdUtil;
import app.oaid.DeviceInfo;
import app.cache.response.NetworkUtils;
import app.oaid.RootChecker;
import analytics.context.SdkContext;
import account.sdk.util.AccountSdkUtils;
import com.renvozo.account.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ReportPayload {
    public String extra;
    /**
     * Read from the preference "last_upload_data_time", so it is 0 when no upload time has been
     * stored; toBytes writes it as an unsigned 64-bit value near the end of the record.
     */
    public long lastUploadTime;
    public String uid;
    public String imsi;
    public String iccid;
    public String gid;
    public String appKey;
    /**
     * These lists start empty; toBytes writes a single 0 for a null or empty list, so an upload
     * with no activity still has a valid layout.
     */
    public List<EventEntity> events;
    public List<SessionEntity> sessions;
    public List<LaunchEntity> launches;
    public List<SessionPages> pages;
    public List<WifiEntity> wifiEntities;
    public String carrierInfo;
    public String gidStatus;
    public String packageName;
    public String androidId;
    public String deviceSerial;
    /**
     * Each map is filled under fixed string keys; as HashMaps they are encoded in hash iteration
     * order, not in the order the keys were put.
     */
    public Map<CharSequence, CharSequence> batteryInfo;
    public Map<CharSequence, CharSequence> cpuInfo;
    public Map<CharSequence, CharSequence> ramInfo;
    public Map<CharSequence, CharSequence> romInfo;
    public Map<CharSequence, CharSequence> sdCardInfo;
    public String operatorName;

    public String channel;
    public String networkAddress;

    public String macAddress;
    public String deviceName;

    /**
     * Set to 1 when RootChecker.isRooted reports true for the context, otherwise 2.
     */
    public int networkType;
    public String timeZone;

    /**
     * Hex MD5 of the first signing certificate; null when the package lookup throws, and "" when
     * md5 returns null, which toBytes writes as a present empty string.
     */
    public String signatureHash;

    public String imei;
    public String deviceModel;
    public String platform;
    public String osName;
    public String osVersion;
    public String locale;
    public String appVersion;
    public String simSerial;
    public String sdkVersion;

    public ReportPayload(UploadParams params) {
        Context context = params.context;
        SdkContext sdkContext = SdkContext.getInstance();
        // Without an SdkContext every field keeps its default, including buffer and writer, which
        // toBytes needs.
        if (sdkContext == null) {
            return;
        }
        buffer = new ByteArrayOutputStream();
        writer = new BinaryWriter(buffer);
        events = new ArrayList<>();
        sessions = new ArrayList<>();
        launches = new ArrayList<>();
        pages = new ArrayList<>();
        wifiEntities = new ArrayList<>();
        batteryInfo = new HashMap<>();
        cpuInfo = new HashMap<>();
        ramInfo = new HashMap<>();
        romInfo = new HashMap<>();
        sdCardInfo = new HashMap<>();

        this.appKey = params.appKey;
        Boolean rootResult = RootChecker.cachedRoot;

        // Stays "" if the package lookup throws, so the version slot is never null on this path.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.appVersion = appVersion;

        String string;
        this.osName = "android";
        this.sdkVersion = "6.2.1";

        // The helper's array holds the IMSI at index 0 and the IMEI at index 1.
        String[] imeIs = DeviceInfoHelper.getImeis(sdkContext);
        imsi = imeIs[0];
        imei = imeIs[1];
        // An empty IMEI is replaced by the IMSI, so the IMEI slot is filled whenever either value
        // exists.
        if (TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imsi)) {
            imei = imsi;
        }

        deviceModel = DeviceInfo.getModel(sdkContext);

        channel = DeviceInfoHelper.persistedParams.getString("channel", "");
        deviceName = DeviceInfo.getResolution(context, sdkContext);

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is read only when the SIM is ready; any other state or an
            // exception leaves it null, which toBytes writes as absent.
            operatorName = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getNetworkOperatorName() : null;
        } catch (Exception e) {
            operatorName = null;
        }

        this.networkAddress = NetworkUtils.getNetworkAddress(context, null, sdkContext);
        this.platform = "android";

        osVersion = DeviceInfo.getOsVersion(sdkContext);

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String locale = null;
        // locale stays null when the language is empty; an empty country becomes "UNKNOWN" before
        // the parts are combined with "_", e.g. "en" and "" give "en_UNKNOWN".
        if (!TextUtils.isEmpty(language)) {
            if (TextUtils.isEmpty(country)) {
                country = "UNKNOWN";
            }
            locale = CommonUtils.concatThreeStrings(language, "_", country);
        }
        this.locale = locale;

        this.macAddress = NetworkUtils.getMacAddress(context, "", sdkContext);
        // When the SdkContext reports MD5 control for a sensitive item, the raw value is replaced
        // by its MD5 hex; the same check repeats for ICCID, GID and GID status below.
        if (sdkContext.controlSensitive(SensitiveData.MAC_ADDRESS) == SensitiveDataControl.MD5) {
            macAddress = AccountSdkUtils.md5Hex(macAddress);
        }
        networkType = RootChecker.isRooted(context) ? 1 : 2;

        String schemeSpecificPart = DeviceIdUtil.getIccid(context, null, sdkContext);
        iccid = schemeSpecificPart;
        if (sdkContext.controlSensitive(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
            iccid = AccountSdkUtils.md5Hex(iccid);
        }

        // simSerial has no value before this point, so it takes the ICCID, hashed or not, whenever
        // that is non-empty.
        if (TextUtils.isEmpty(this.simSerial) && !TextUtils.isEmpty(iccid)) {
            this.simSerial = iccid;
        }

        gid = params.gid;
        if (sdkContext.controlSensitive(SensitiveData.GID) == SensitiveDataControl.MD5) {
            gid = AccountSdkUtils.md5Hex(gid);
        }

        // String.valueOf never returns null, so gidStatus always has a value and toBytes always
        // writes it as present.
        gidStatus = String.valueOf(params.gidStatus);
        if (sdkContext.controlSensitive(SensitiveData.GID_STATUS) == SensitiveDataControl.MD5) {
            gidStatus = AccountSdkUtils.md5Hex(gidStatus);
        }

        deviceSerial = DeviceIdUtil.getDeviceSerial(context, null, sdkContext);
        if (sdkContext.controlSensitive(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            androidId = AccountSdkUtils.md5Hex(androidId);
        }

        // androidId falls back to the device serial when it is empty.
        if (TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(deviceSerial)) {
            androidId = deviceSerial;
        }
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            // getRawOffset is in milliseconds, so this gives minutes and the later division gives
            // whole hours: +5:30 is 19800000 ms, 330 minutes, "GMT+5"; -3:30 gives "GMT-3", as
            // integer division drops the partial hour.
            int seconds = tz.getRawOffset() / 60 / 1000;
            String timeSymbol;
            if (seconds < 0) {
                seconds = -seconds;
                timeSymbol = "-";
            } else {
                timeSymbol = "+";
            }
            seconds /= 60;
            this.timeZone = "GMT" + timeSymbol + seconds;
        }

        // uid is null when the preference is missing, and toBytes then writes it as absent.
        this.uid = params.storage.store.prefs.getString("uid", null);

        byte[] md5Bytes = null;
        try {
            // GET_SIGNATURES exposes the signing certificates; only the first one is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = packageInfo.signatures[0].toByteArray();
            md5Bytes = AccountSdkUtils.md5(digest);
            if (md5Bytes != null) {
                string = ByteUtils.toHexString(md5Bytes);
            } else {
                string = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            string = null;
        }
        this.signatureHash = string;
        this.extra = "";
        this.packageName = params.context.getPackageName();

        lastUploadTime = params.storage.store.prefs.getLong("last_upload_data_time", 0L);

        // Every value comes from a helper taking the context and SdkContext, and the keys here are
        // the ones written to the record.
        batteryInfo.put("battery_health", BatteryUtil.getBatteryHealth(context, sdkContext));
        batteryInfo.put("battery_status", BatteryUtil.getChargeStatus(context, sdkContext));
        batteryInfo.put("battery_level", BatteryUtil.getBatteryLevel(context, sdkContext));
        batteryInfo.put("battery_temperature", BatteryUtil.getBatteryTemperature(context, sdkContext));
        batteryInfo.put("battery_voltage", BatteryUtil.getBatteryVoltage(context, sdkContext));
        cpuInfo.put("cpu_kernels", CpuUtil.getCpuCoreCount(context, sdkContext));
        cpuInfo.put("cpu_max_freq", CpuUtil.getMaxCpuFreq(context, sdkContext));
        cpuInfo.put("cpu_min_freq", CpuUtil.getMinCpuFreq(context, sdkContext));
        cpuInfo.put("cpu_processor", CpuUtil.getCpuModel(context, sdkContext));
        // Each of these helpers returns an array whose index 0 is used as the total and index 1 as
        // the free amount.
        String[] memory = AccountSdkUtils.getMemInfo(context, sdkContext);
        ramInfo.put("ram_total", memory[0]);
        ramInfo.put("ram_free", memory[1]);
        String[] rom = AccountSdkUtils.getInternalStorageSpace(context, sdkContext);
        romInfo.put("rom_total", rom[0]);
        romInfo.put("rom_free", rom[1]);
        String[] sdcard = AccountSdkUtils.getSdCardSpace(context, sdkContext);
        sdCardInfo.put("sd_card_total", sdcard[0]);
        sdCardInfo.put("sd_card_free", sdcard[1]);
        this.carrierInfo = DeviceIdUtil.getCarrierInfo(context, null, sdkContext);
    }

    public ByteArrayOutputStream buffer;
    public DataWriter writer;

    /**
     * Each optional value is written as 0 when absent, or as 1 followed by the value; each list is
     * written as 1, its item count, its items and a closing writeZeroLength. Each call appends to
     * the same buffer, so a second call returns both encodings joined together.
     */
    public byte[] toBytes() throws IOException {
        try {
            // Leading slot always written as 0, before the OS name.
            writer.writeUInt32(0);
            writer.writeString(osName);
            if (timeZone == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(timeZone);
            }
            writer.writeString(deviceName);

            if (operatorName == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                // The operator name is wrapped in a StringValue and written with writeByteString,
                // unlike the other strings, which use writeString.
                writer.writeByteString(new StringValue(operatorName));
            }
            writer.writeUInt32(networkType);
            writer.writeString(channel);
            writer.writeString(appKey);

            // These two slots are always present and always hold 0.0.
            writer.writeUInt32(1);
            writer.writeDouble(0.0);

            writer.writeUInt32(1);
            writer.writeDouble(0.0);

            if (TextUtils.isEmpty(simSerial)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(simSerial);
            }

            writer.writeString(osVersion);
            writer.writeString(deviceModel);
            writer.writeString(appVersion);
            writer.writeString(locale);
            // Slot between locale and platform, always written as 0.
            writer.writeUInt32(0);
            writer.writeString(platform);// platform
            if (networkAddress == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(networkAddress);
            }
            if (TextUtils.isEmpty(imei)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(imei);
            }

            writer.writeString(macAddress);

            // The SDK version is always marked present.
            writer.writeUInt32(1);
            writer.writeString(sdkVersion);

            if (extra == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(extra);
            }

            if (uid == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(uid);
            }

            // Each launch writes its start time, a present duration, its session id, and then its
            // source or an absent marker when the source is empty.
            if (launches == null || launches.isEmpty()) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(launches.size());
                for (LaunchEntity launch : launches) {
                    writer.writeUInt64(launch.startTime);
                    writer.writeUInt32(1);
                    writer.writeDouble(launch.duration);
                    writer.writeString(launch.sessionId);
                    if (TextUtils.isEmpty(launch.source)) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeString(launch.source);
                    }
                }
                writer.writeZeroLength();
            }

            if (sessions == null || sessions.isEmpty()) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(sessions.size());
                for (SessionEntity session : sessions) {
                    writer.writeUInt64(session.startTime);
                    writer.writeUInt64(session.endTime);
                    writer.writeString(session.sessionId);
                    if (TextUtils.isEmpty(session.appVersion)) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeString(session.appVersion);
                    }
                    if (TextUtils.isEmpty(session.network)) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeString(session.network);
                    }
                    // the codes are stored as list text such as "[1, 2]"
                    int[] abHits = null;
                    // Brackets and spaces are stripped before splitting, e.g. "[1, 2]" becomes
                    // "1,2" and then {1, 2}; "[]" strips to "", which splits into one empty piece
                    // and is written as a single 0.
                    if (!TextUtils.isEmpty(session.abCodes)) {
                        String s = session.abCodes
                                .replace("[", "")
                                .replace("]", "")
                                .replace(" ", "");
                        String[] temp = s.split(",");
                        if (temp.length > 0) {
                            abHits = new int[temp.length];
                            for (int i = 0; i < temp.length; i++) {
                                try {
                                    abHits[i] = Integer.parseInt(temp[i]);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                    if (abHits == null) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeUInt32(abHits.length);
                        for (int i : abHits) {
                            writer.writeUInt32(i);
                        }
                        writer.writeZeroLength();
                    }
                }
                writer.writeZeroLength();
            }
            // Each event writes its id, start time, session id, an absent slot, its duration,
            // another absent slot, its parameter pairs and its optional type.
            if (events == null || events.isEmpty()) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(events.size());
                for (EventEntity event : events) {
                    writer.writeString(event.eventId);
                    writer.writeUInt64(event.startTime);
                    writer.writeString(event.sessionId);
                    writer.writeUInt32(0);
                    writer.writeDouble(event.duration);
                    writer.writeUInt32(0);
                    List<ParamEntity> params = event.params;
                    // event.params must be non-null, because its size is written without a null
                    // check.
                    writer.writeUInt32(params.size());
                    for (ParamEntity param : params) {
                        writer.writeString(param.paramName);
                        writer.writeString(param.paramValue);
                    }
                    writer.writeZeroLength();
                    if (event.eventType == null) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeString(event.eventType);
                    }
                }
                writer.writeZeroLength();
            }

            // Absent slot written before the five device-info maps; each map is skipped only when
            // null, so an empty map is written as 1, a zero count and the closing marker.
            writer.writeUInt32(0);
            if (batteryInfo == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(batteryInfo.size());
                for (Map.Entry<CharSequence, CharSequence> entry : batteryInfo.entrySet()) {
                    writer.writeCharSequence(entry.getKey());
                    writer.writeCharSequence(entry.getValue());
                }
                writer.writeZeroLength();
            }
            if (cpuInfo == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(cpuInfo.size());
                for (Map.Entry<CharSequence, CharSequence> entry : cpuInfo.entrySet()) {
                    writer.writeCharSequence(entry.getKey());
                    writer.writeCharSequence(entry.getValue());
                }
                writer.writeZeroLength();
            }
            if (ramInfo == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(ramInfo.size());
                for (Map.Entry<CharSequence, CharSequence> entry : ramInfo.entrySet()) {
                    writer.writeCharSequence(entry.getKey());
                    writer.writeCharSequence(entry.getValue());
                }
                writer.writeZeroLength();
            }
            if (romInfo == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(romInfo.size());
                for (Map.Entry<CharSequence, CharSequence> entry : romInfo.entrySet()) {
                    writer.writeCharSequence(entry.getKey());
                    writer.writeCharSequence(entry.getValue());
                }
                writer.writeZeroLength();
            }
            if (sdCardInfo == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(sdCardInfo.size());
                for (Map.Entry<CharSequence, CharSequence> entry : sdCardInfo.entrySet()) {
                    writer.writeCharSequence(entry.getKey());
                    writer.writeCharSequence(entry.getValue());
                }
                writer.writeZeroLength();
            }

            if (signatureHash == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(signatureHash);
            }
            // Six consecutive slots, each always written as absent.
            writer.writeUInt32(0);
            writer.writeUInt32(0);
            writer.writeUInt32(0);
            writer.writeUInt32(0);
            writer.writeUInt32(0);
            writer.writeUInt32(0);

            if (packageName == null) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(packageName);
            }

            // Pages nest one list per session: the session id, the page count, each page's id,
            // start time and end time, then a closing marker per session and one for the whole
            // list.
            if (pages == null || pages.isEmpty()) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(pages.size());
                for (SessionPages sp : pages) {
                    writer.writeString(sp.sessionId);
                    List<PageEntity> pageEntities = sp.pages;
                    writer.writeUInt32(pageEntities.size());
                    for (PageEntity pe : pageEntities) {
                        writer.writeString(pe.pageId);
                        writer.writeUInt64(pe.startTime);
                        writer.writeUInt64(pe.endTime);
                    }
                    writer.writeZeroLength();
                }
                writer.writeZeroLength();
            }

            writer.writeUInt64(lastUploadTime);
            // IMSI, ICCID and androidId are each written as absent when null or empty.
            if (TextUtils.isEmpty(imsi)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(imsi);
            }
            if (TextUtils.isEmpty(iccid)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(iccid);
            }
            if (TextUtils.isEmpty(androidId)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(androidId);
            }

            // TextUtils.isEmpty(null) is true, so these two slots are always written as 0.
            if (!TextUtils.isEmpty(null)) {
                writer.writeUInt32(1);
                writer.writeString(null);
            } else {
                writer.writeUInt32(0);
            }

            if (!TextUtils.isEmpty(null)) {
                writer.writeUInt32(1);
                writer.writeString(null);
            } else {
                writer.writeUInt32(0);
            }
            if (TextUtils.isEmpty(gid)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(gid);
            }
            // The GID status is written as present without a check, relying on the constructor
            // having set it.
            writer.writeUInt32(1);
            writer.writeString(gidStatus);

            // Two more slots, each always written as absent.
            writer.writeUInt32(0);
            writer.writeUInt32(0);
            if (TextUtils.isEmpty(deviceSerial)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(deviceSerial);
            }
            // Absent slot placed before the wifi list.
            writer.writeUInt32(0);
            // Each wifi entry writes its session id, its time, and then its name or an absent
            // marker when the name is empty.
            if (wifiEntities == null || wifiEntities.isEmpty()) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeUInt32(wifiEntities.size());
                for (WifiEntity wifi : wifiEntities) {
                    writer.writeString(wifi.sessionId);
                    writer.writeUInt64(wifi.time);
                    if (TextUtils.isEmpty(wifi.name)) {
                        writer.writeUInt32(0);
                    } else {
                        writer.writeUInt32(1);
                        writer.writeString(wifi.name);
                    }
                }
                writer.writeZeroLength();
            }
            if (TextUtils.isEmpty(carrierInfo)) {
                writer.writeUInt32(0);
            } else {
                writer.writeUInt32(1);
                writer.writeString(carrierInfo);
            }
            ((BinaryWriter) writer).out.flush();
            buffer.close();
            return buffer.toByteArray();
        } catch (Throwable thrown) {
            // Any Throwable, checked IOException included, leaves unchanged through
            // rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public String toString() {
        // Only identifiers, the activity lists, the app key and the last upload time appear here;
        // the device details are left out.
        return "{" +
                "uid=" + uid +
                ", imei=" + imei +
                ", events=" + events +
                ", sessions=" + sessions +
                ", launches=" + launches +
                ", pages=" + pages +
                ", appKey=" + appKey +
                ", last_upload_time=" + lastUploadTime +
                '}';
    }

    // rethrows checked writer exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
