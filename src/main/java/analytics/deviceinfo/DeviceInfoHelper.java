/*
 * Collects device identifiers and hardware and environment facts into the shared infoWriter, and
 * keeps first-seen identifiers in a store. It reads settings from the registered SdkConfig
 * contexts through contextProvider, which merges them into one config. DeviceInfoTask reruns
 * itself every 10 seconds while keepRunning is set. Each foreground run calls reportDeviceIds, and
 * every seventh foreground run also calls reportHardwareInfo, both under the class lock. Most
 * identifiers are reported twice, as the value read now and as the first nonempty value kept by
 * resolveStoredId, and each is MD5-hashed when any context asks for it. The report methods log a
 * warning and return while contexts is empty.
 */
package analytics.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import account.sdk.util.AccountSdkUtils;
import analytics.context.SdkContext;
import sdk.library.stats.base.core.config.SdkConfig;
import sdk.library.stats.base.core.config.SdkConfigBase;
import app.lifecycle.SdkStateChecker;
import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.aop.invocation.MethodInfo;
import app.gid.request.GidProvider;
import app.guard.RefreshChecker;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.DeviceIdUtil;
import app.oaid.DeviceInfo;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import app.cache.response.NetworkUtils;
import app.oaid.OaIdManager;
import app.oaid.RootChecker;
import app.oaid.BatteryUtil;
import app.oaid.CpuUtil;
import app.oaid.ProcessUtils;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import sdk.library.stats.base.core.thread.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoHelper {
    /**
     * Key/value store for keys this class reads and writes: "ads" through saveParam, plus
     * "ab_info", "ab", "uid", "channel" and "package_digits", which the report methods copy out.
     */
    public static final InfoWriter persistedParams = AccountSdkUtils.parseJson("");
    /**
     * Each report method reads this field once into a local and writes all its keys to that
     * object, so reassigning the field mid-run does not split one run's output across two writers.
     */
    public static InfoWriter infoWriter=new JsonParams(new JSONObject());

    /**
     * Singleton runnable that keeps rescheduling itself through TaskExecutor with a fixed
     * 10-second delay.
     */
    public static final class DeviceInfoTask implements Runnable {
        public static final DeviceInfoTask instance = new DeviceInfoTask();

        /**
         * 已计数的执行次数
         */
        public int runCount = 0;
        /**
         * Read only at the end of a run, so clearing it lets the current run finish and stops the
         * next reschedule; volatile so a write from another thread is seen by that check.
         */
        public static volatile boolean keepRunning = false;

        @Override
        public void run() {
            // In the background nothing is collected, but polling continues while keepRunning is
            // set, so collection resumes within about 10 seconds of returning to the foreground.
            if (!SdkStateChecker.isForeground()) {
                TeemoLog.debug("EventDeviceInfoHelper", "on-iv r s stop");

                if (keepRunning) {
                    TaskExecutor.schedule(instance, 10000L);
                }
                return;
            }

            // Same monitor as the static synchronized getImeis and getAndroidIds; the lock is
            // reentrant, so the nested getImeis call inside reportDeviceIds does not block.
            synchronized (DeviceInfoHelper.class) {
                reportDeviceIds();
            }

            //每7次上报一次硬件信息
            runCount++;
            // Only foreground runs advance the counter: on the seventh one it reaches 7, passes
            // the check, triggers the hardware report and resets to 0, so with the 10 s delay this
            // is roughly every 70 s of foreground time.
            if (runCount > 6) {
                synchronized (DeviceInfoHelper.class) {
                    reportHardwareInfo();
                }
                runCount = 0;
            }

            // The next run is scheduled after the work finishes, so the real period is 10 s plus
            // the time this run took.
            if (keepRunning) {
                TaskExecutor.schedule(instance, 10000L);
            }
        }
    }

    public static volatile boolean enabled = false;
    public static volatile boolean sending = false;
    /**
     * Registry of contexts; LinkedHashMap keeps insertion order, so every fallback loop below
     * visits contexts in registration order.
     */
    public static LinkedHashMap<String, SdkConfig> contexts = new LinkedHashMap<>(2);
    /**
     * Merges the registered contexts into one config. Privacy and MD5 answers are granted if any
     * context grants them. Store and Context come from the preferred fixed-key entry first, then
     * from the first non-null one in registration order. isSecure lets the preferred entry decide
     * alone, and getSession skips the preferred lookup.
     */
    public static SdkConfigBase contextProvider = new SdkConfigBase() {
        @Override
        public boolean checkPrivacy(PrivacyControl param) {
            // With no context registered, every privacy item is denied.
            if (contexts.isEmpty()) {
                return false;
            }
            // The preferred entry is tried first, but the loop visits it again, so the result is
            // still true when any context allows the item.
            SdkConfig teemoContext = contexts.get("teemo");
            if (teemoContext != null && teemoContext.checkPrivacy(param)) {
                return true;
            }
            for (SdkConfig context : contexts.values()) {
                if (context != null && context.checkPrivacy(param)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public StorageManager getStore() {
            if (contexts.isEmpty()) {
                return null;
            }
            SdkConfig teemoContext = contexts.get("teemo");
            // getStore is called twice here, and the second call's result is returned.
            if (teemoContext != null && teemoContext.getStore() != null) {
                return teemoContext.getStore();
            }
            for (SdkConfig context : contexts.values()) {
                if (context != null && context.getStore() != null) {
                    return context.getStore();
                }
            }
            return null;
        }

        @Override
        public Context getContext() {
            if (contexts.isEmpty()) {
                return null;
            }
            SdkConfig teemoContext = contexts.get("teemo");
            if (teemoContext != null && teemoContext.getContext() != null) {
                return teemoContext.getContext();
            }
            for (SdkConfig context : contexts.values()) {
                if (context != null && context.getContext() != null) {
                    return context.getContext();
                }
            }
            return null;
        }

        @Override
        public boolean isSecure() {
            if (contexts.isEmpty()) {
                return false;
            }
            SdkConfig teemoContext = contexts.get("teemo");
            // Unlike the other methods, a present preferred entry decides alone: its false
            // overrides a true from any other context.
            if (teemoContext != null) {
                return teemoContext.isSecure();
            }
            for (SdkConfig context : contexts.values()) {
                if (context != null && context.isSecure()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Extras getSession() {
            if (contexts.isEmpty()) {
                return null;
            }
            // The preferred key is not consulted here; the first non-null session in registration
            // order wins.
            for (SdkConfig context : contexts.values()) {
                if (context != null && context.getSession() != null) {
                    return context.getSession();
                }
            }
            return null;
        }

        @Override
        public SensitiveDataControl controlSensitive(SensitiveData param) {
            // An empty registry means no hashing; any context asking for MD5 wins, and every other
            // answer collapses to ORIGINAL.
            if (contexts.isEmpty()) {
                return SensitiveDataControl.ORIGINAL;
            }
            SdkConfig teemoContext = contexts.get("teemo");
            if (teemoContext != null) {
                SensitiveDataControl control = teemoContext.controlSensitive(param);
                if (control == SensitiveDataControl.MD5) {
                    return SensitiveDataControl.MD5;
                }
            }
            for (SdkConfig context : contexts.values()) {
                if (context != null) {
                    SensitiveDataControl control = context.controlSensitive(param);
                    if (control == SensitiveDataControl.MD5) {
                        return SensitiveDataControl.MD5;
                    }
                }
            }
            return SensitiveDataControl.ORIGINAL;
        }
    };

    /**
     * Returns "" when config is null or hardware privacy is denied. Otherwise it returns a JSON
     * string, for example {"android_version":"10"}, with os_type and harmony_version added when
     * the HarmonyOS marker class is present.
     */
    public static String buildOsInfo(SdkConfig config) {
        if (config == null || !config.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return "";
        }
        JSONObject json = new JSONObject();
        Boolean RootChecker_cachedRoot = RootChecker.cachedRoot;
        boolean isHarmonyOS = false;
        try {
            // HarmonyOS is detected only by whether this class can be loaded; a
            // ClassNotFoundException leaves the flag false.
            Class.forName("ohos.utils.system.SystemCapability");
            isHarmonyOS = true;
        } catch (Exception e) {
        }

        if (isHarmonyOS) {
            putToJSONObject(json, "os_type", "harmony");
            String harmonyVersion = "";
            try {
                // SystemProperties is reached by reflection; any failure or an empty property
                // leaves harmonyVersion as "".
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", String.class);
                String version = (String) method.invoke(clazz, "hw_sc.build.platform.version");
                if (!TextUtils.isEmpty(version)) {
                    harmonyVersion = version;
                }
            } catch (Throwable ex2) {
            }
            if (harmonyVersion == null) {
                harmonyVersion = "";
            }
            putToJSONObject(json, "harmony_version", harmonyVersion);
        }

        String android_version = DeviceInfo.getOsVersion(config);
        if (android_version == null) {
            android_version = "";
        }
        putToJSONObject(json, "android_version", android_version);

        synchronized (json) {
            return json.toString();
        }
    }

    /**
     * Returns {"imei2": value} when IMEI privacy is allowed, else "{}". The value comes from the
     * cached IMEI first, then a live read, then the stored imei2 key. resolveStoredId gets a null
     * candidate here, so it never writes and returns the stored value or null.
     */
    public static String getIdParams(StorageManager store, SdkConfig config, Context context) {
        JSONObject json = new JSONObject();
        if (config.checkPrivacy(PrivacyControl.C_IMEI)) {
            String imei2 = resolveStoredId(store, PrefKey.imei2, null);
            if (!TextUtils.isEmpty(DeviceIdUtil.cachedImei)) {
                imei2 = DeviceIdUtil.cachedImei;
            } else if (config.checkPrivacy(PrivacyControl.C_IMEI)) {
                if (!TextUtils.isEmpty(DeviceIdUtil.cachedImei)) {
                    imei2 = DeviceIdUtil.cachedImei;
                } else {
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && RefreshChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                            // imeiRetries is a shared byte budget decremented before each attempt
                            // while it is >= 0, so a start of 2 allows attempts at 2, 1 and 0 and
                            // then stops at -1.
                            if (DeviceIdUtil.imeiRetries >= 0) {
                                DeviceIdUtil.imeiRetries = (byte) (DeviceIdUtil.imeiRetries - 1);
                                Object o = DeviceIdUtil.invokeTelephony(1, "getDeviceId", context);
                                if (o != null) {
                                    // A non-null result is cached, so later calls skip the
                                    // telephony read entirely.
                                    imei2 = DeviceIdUtil.cachedImei = (String) o;
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            // A missing IMEI becomes "", so the imei2 key is present whenever IMEI privacy is
            // allowed.
            if (imei2 == null) {
                imei2 = "";
            }
            putToJSONObject(json, "imei2", imei2);
        }

        synchronized (json) {
            return json.toString();
        }
    }


    /**
     * Writes the advertising id pair, gid and its status from the session, and four persisted
     * values. The raw current id is offered to the store under oAds before hashing. For example,
     * persisted "A" with an empty store saves "A", and both keys get "A" or its MD5.
     */
    public static void reportAdvertisingInfo() {
        if (contexts.isEmpty()) {
            TeemoLog.warning("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }

        final InfoWriter value = infoWriter;
        StorageManager storage = contextProvider.getStore();
        String currentValue = getAdvertisingId();
        String valueToSave = currentValue;

        // Hashing happens after valueToSave captured the raw value, so the store keeps the
        // unhashed id and only the output is hashed.
        if (contextProvider.controlSensitive(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
            currentValue = AccountSdkUtils.md5Hex(currentValue);
        }

        String storedValue = resolveStoredId(storage, PrefKey.oAds, valueToSave);

        if (contextProvider.controlSensitive(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
            storedValue = AccountSdkUtils.md5Hex(storedValue);
        }
        value.put("advertising_id", storedValue);
        value.put("current_advertising_id", currentValue);
        Extras session = contextProvider.getSession();
        if (session != null) {
            // The session must be a GidProvider; any other Extras implementation fails here with
            // ClassCastException.
            TaskInfo gid_value = ((GidProvider) session).provide(contextProvider, false);
            String gid = gid_value.getId();
            if (contextProvider.controlSensitive(SensitiveData.GID) == SensitiveDataControl.MD5) {
                gid = AccountSdkUtils.md5Hex(gid);
            }
            value.put("gid", gid);
            String gid_status = String.valueOf(gid_value.getStatus());
            if (contextProvider.controlSensitive(SensitiveData.GID_STATUS) == SensitiveDataControl.MD5) {
                gid_status = AccountSdkUtils.md5Hex(gid_status);
            }
            value.put("gid_status", gid_status);
        }
        // ab_codes is copied from the persisted key "ab", not "ab_codes"; absent keys give null.
        value.put("ab_info", (String) persistedParams.get("ab_info", null));
        value.put("ab_codes", (String) persistedParams.get("ab", null));
        value.put("uid", (String) persistedParams.get("uid", null));
        value.put("channel", (String) persistedParams.get("channel", null));
    }

    /**
     * Same current/stored pair as the android_id step of reportDeviceIds, but for one context. The
     * context must be an SdkContext, since its appContext and storage fields are read directly.
     * Returns {current, stored}, each hashed when that context asks for MD5.
     */
    public static synchronized String[] getAndroidIds(SdkConfig context) {
        String currentValue = DeviceIdUtil.getAndroidId(((SdkContext) context).appContext, null, context);
        String valueToSave = currentValue;
        if (((SdkContext) context).controlSensitive(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            currentValue = AccountSdkUtils.md5Hex(currentValue);
        }

        String storedValue = resolveStoredId(((SdkContext) context).storage, PrefKey.androidId, valueToSave);
        if (((SdkContext) context).controlSensitive(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
            storedValue = AccountSdkUtils.md5Hex(storedValue);
        }
        return new String[]{currentValue, storedValue};

    }

    /**
     * 上报硬件信息
     **/
    public static void reportHardwareInfo() {
        // Writes battery, app version, model, fingerprint, carrier, OS, language, root, timezone,
        // brand, coordinates and os_info keys; several are gated by privacy items of the merged
        // config.
        if (contexts.isEmpty()) {
            TeemoLog.warning("EventDeviceInfoHelper", "teemo context is not init now!");
            return;
        }
        final InfoWriter value = infoWriter;
        Context context = contextProvider.getContext();
        final SdkConfig config = contextProvider;
        JSONObject json = new JSONObject();

        // Battery fields go into a nested JSON object that is written as one string under
        // battery_info.
        JsonParams deviceMonitor=new JsonParams(json);

        deviceMonitor.put("battery_health", BatteryUtil.getBatteryHealth(context, config));
        deviceMonitor.put("battery_status", BatteryUtil.getChargeStatus(context, config));
        deviceMonitor.put("battery_level", BatteryUtil.getBatteryLevel(context, config));
        deviceMonitor.put("battery_temperature", BatteryUtil.getBatteryTemperature(context, config));
        deviceMonitor.put("battery_voltage", BatteryUtil.getBatteryVoltage(context, config));

        String battery_info=deviceMonitor.toString();
        value.put("battery_info",battery_info );
        // Version name and code are loaded lazily into AccountSdkUtils caches by getPackageInfo2;
        // an empty name or a code of 0 is treated as not loaded yet.
        if (TextUtils.isEmpty(AccountSdkUtils.cachedVersionName)) {
            ProcessUtils.getPackageInfo2(context, 0);
        }
        String app_version = AccountSdkUtils.cachedVersionName;
        value.put("app_version",app_version );
        if (AccountSdkUtils.cachedVersionCode == 0) {
            ProcessUtils.getPackageInfo2(context, 0);
        }
        int app_version_code=AccountSdkUtils.cachedVersionCode;
        value.putInt("app_version_code",app_version_code );
        String device_model=DeviceInfo.getModel(contextProvider);
        value.put("device_model", device_model);
        String fingerprint="";
        // The fingerprint is written as "" unless hardware privacy is allowed.
        if (contextProvider != null && contextProvider.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            fingerprint=Build.FINGERPRINT;
        }
        value.put("fingerprint", fingerprint);
        String carrier=NetworkUtils.getCarrier(context, null, contextProvider);
        value.put("carrier",carrier );
        String os_version=DeviceInfo.getOsVersion(contextProvider);
        value.put("os_version",os_version );
        String language= ProcessUtils.getLocaleString();
        value.put("language",language );
        // Root state is encoded as 1 for rooted and 2 for not rooted.
        int is_root=RootChecker.isRooted(context)?1:2;
        value.putInt("is_root",is_root );
        String timezone=null;
        // Without timezone privacy the key is written with null. The raw offset ignores daylight
        // saving, and the conversion truncates toward zero: +5:30 (19,800,000 ms) gives "GMT+5",
        // and -3:30 gives "GMT-3".
        if (contextProvider != null && contextProvider.checkPrivacy(PrivacyControl.C_TIMEZONE)) {
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null) {
                int mOffset = timeZone.getRawOffset();
                int hour = (int) TimeUnit.HOURS.convert(mOffset, TimeUnit.MILLISECONDS);
                //格式是GMT+8
                timezone = "GMT" + (hour >= 0 ? '+' : '-') + (hour >= 0 ? hour : -hour);
            }
        }
        value.put("timezone",timezone );
        String brand=DeviceInfo.getBrand(contextProvider);
        value.put("brand",brand );

        if (contextProvider != null) {
            Switcher switcher = Switcher.LOCATION;
        }
        double log = 0.0;
        value.putDouble("longitude",log );
        double lat = 0.0;
        value.putDouble("latitude",lat );
        // A nested JSON string, or "" when hardware privacy is denied (see buildOsInfo).
        String os_info = buildOsInfo(contextProvider);
        value.put("os_info",os_info );
    }


    /**
     * 上报设备相关标识
     **/
    public static void reportDeviceIds() {
        // Any Throwable from the steps below is rethrown unchanged through sneakyThrow, so checked
        // exceptions reach DeviceInfoTask.run without being declared.
        try {
            if (contexts.isEmpty()) {
                TeemoLog.warning("EventDeviceInfoHelper", "teemo context is not init now!");
                return;
            }

            final Context context = contextProvider.getContext();
            final StorageManager store = contextProvider.getStore();
            final InfoWriter value = infoWriter;

            String currentValue;
            String valueToSave;
            String storedValue;
            String[] ids;
            // Index 0 is the value read now and index 1 the first stored one, each already hashed
            // if MD5 was requested.
            ids = getImeis(contextProvider);
            currentValue = ids[0];
            storedValue = ids[1];

            value.put("imei", storedValue);
            value.put("current_imei", currentValue);

            // Same current/stored pattern as IMEI: the raw value is offered to the store under
            // iccId before either copy is hashed.
            currentValue = DeviceIdUtil.getIccId(context, null, contextProvider);
            valueToSave = currentValue;

            if (contextProvider.controlSensitive(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
                currentValue = AccountSdkUtils.md5Hex(currentValue);
            }
            storedValue = resolveStoredId(store, PrefKey.iccId, valueToSave);

            if (contextProvider.controlSensitive(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
                storedValue = AccountSdkUtils.md5Hex(storedValue);
            }
            value.put("iccid", storedValue);
            value.put("current_iccid", currentValue);

            // The MAC address is written as read, with no storage or hashing step.
            currentValue = NetworkUtils.getMacAddr(context, null, contextProvider);
            value.put("mac_addr", currentValue);

            currentValue = DeviceIdUtil.getAndroidId(context, null, contextProvider);
            valueToSave = currentValue;

            if (contextProvider.controlSensitive(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                currentValue = AccountSdkUtils.md5Hex(currentValue);
            }
            storedValue = resolveStoredId(store, PrefKey.androidId, valueToSave);

            if (contextProvider.controlSensitive(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                storedValue = AccountSdkUtils.md5Hex(storedValue);
            }
            value.put("android_id", storedValue);
            value.put("current_android_id", currentValue);

            // When no advertising id is persisted, the stored OAID is saved under "ads" so later
            // runs and reportAdvertisingInfo see it. Only current_advertising_id is written here.
            if (TextUtils.isEmpty(getAdvertisingId())) {

                currentValue = OaIdManager.getStoredOaid(contextProvider);

                if (!TextUtils.isEmpty(currentValue)) {
                    saveParam("ads", currentValue);
                    value.put("current_advertising_id"
                            , contextProvider.controlSensitive(SensitiveData.ADVERTISING_ID) != SensitiveDataControl.MD5 ? currentValue : AccountSdkUtils.md5Hex(currentValue));
                }
            }

            value.put("pseudo_unique_id", "");
            value.put("hardware_serial_number", "");

            // IMSI follows the IMEI scheme of getIdParams: cache first, then privacy, pre-Q,
            // READ_PHONE_STATE and a byte retry budget. The live read goes through a
            // DeviceIdUtil.Invoker built from a MethodInfo describing getSubscriberId rather than
            // a direct call.
            SensitiveDataControl control = contextProvider.controlSensitive(SensitiveData.IMSI);
            Context imsiContext = contextProvider.getContext();
            SdkConfigBase imsiConfig = contextProvider;
            currentValue = null;
            if (!TextUtils.isEmpty(DeviceIdUtil.cachedImsi)) {
                currentValue = DeviceIdUtil.cachedImsi;
            } else if (imsiConfig != null && imsiConfig.checkPrivacy(PrivacyControl.C_IMSI)) {
                if (!TextUtils.isEmpty(DeviceIdUtil.cachedImsi)) {
                    currentValue = DeviceIdUtil.cachedImsi;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        if (RefreshChecker.hasPermission(imsiContext, "android.permission.READ_PHONE_STATE")) {
                            byte retries = DeviceIdUtil.imsiRetries;
                            if (retries >= 0) {
                                DeviceIdUtil.imsiRetries = (byte) (retries - 1);
                                TelephonyManager telephonyManager = (TelephonyManager) imsiContext.getSystemService(Context.TELEPHONY_SERVICE);
                                if (telephonyManager != null) {
                                    // 通过拦截包装调用 getSubscriberId
                                    MethodInfo info = new MethodInfo(new Object[0], "getSubscriberId",
                                            new Class[]{void.class}, String.class, false, false, false);
                                    // The target instance is set on the description, and the
                                    // caller class and package fields are filled with fixed
                                    // strings before the Invoker runs it.
                                    info.that = telephonyManager;
                                    info.callerClass = "com.renvozo.library.analytics.base.utils.DeviceUtil$IdentifyUtil";
                                    info.callerPackage = "com.renvozo.library.analytics.base.utils";
                                    info.methodName = "getSubscriberId";
                                    String imsi = (String) new DeviceIdUtil.Invoker(info).invoke();
                                    // Only a nonempty IMSI is cached, so an empty answer lets
                                    // later runs retry while the budget lasts.
                                    if (imsi != null && imsi.length() != 0) {
                                        DeviceIdUtil.cachedImsi = imsi;
                                        currentValue = imsi;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the read discards the value for this run.
                        currentValue = null;
                    }
                }
            }
            // Hashing comes after caching, so DeviceIdUtil.cachedImsi always holds the raw IMSI.
            if (control == SensitiveDataControl.MD5) {
                currentValue = AccountSdkUtils.md5Hex(currentValue);
            }
            value.put("imsi", currentValue);

            currentValue = "";
            // Without country-code privacy the key is written as "".
            if (contextProvider != null && contextProvider.checkPrivacy(PrivacyControl.C_COUNTRY_CODE)) {
                if (!TextUtils.isEmpty(DeviceIdUtil.cachedCountryCode)) {
                    currentValue = DeviceIdUtil.cachedCountryCode;
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // 依次尝试 SIM 卡、网络(CDMA 取运营商编号)、系统语言区域
                    detect:
                    {
                        if (telephonyManager != null) {
                            String simCountryIso = telephonyManager.getSimCountryIso();
                            // The SIM country is accepted only at exactly two characters and is
                            // uppercased, so "us" becomes "US".
                            if (simCountryIso != null && simCountryIso.length() == 2) {
                                currentValue = simCountryIso.toUpperCase();
                                break detect;
                            }
                            String networkCountry;
                            // On a CDMA phone the network
                            // country is unreliable, so the first three digits of the home
                            // operator number are mapped through the table below. An unlisted
                            // prefix, a short string or a reflection failure gives "".
                            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                                try {
                                    Class<?> clazz = Class.forName("android.os.SystemProperties");
                                    // Example: a home operator property "310260" gives 310, which
                                    // maps to "US".
                                    switch (Integer.parseInt(((String) clazz.getMethod("get", String.class)
                                            .invoke(clazz, "ro.cdma.home.operator.numeric")).substring(0, 3))) {
                                        case 204:
                                            networkCountry = "NL";
                                            break;
                                        case 232:
                                            networkCountry = "AT";
                                            break;
                                        case 247:
                                            networkCountry = "LV";
                                            break;
                                        case 255:
                                            networkCountry = "UA";
                                            break;
                                        case 262:
                                            networkCountry = "DE";
                                            break;
                                        case 283:
                                            networkCountry = "AM";
                                            break;
                                        case 310:
                                        case 311:
                                        case 312:
                                        case 316:
                                            networkCountry = "US";
                                            break;
                                        case 330:
                                            networkCountry = "PR";
                                            break;
                                        case 414:
                                            networkCountry = "MM";
                                            break;
                                        case 434:
                                            networkCountry = "UZ";
                                            break;
                                        case 450:
                                            networkCountry = "KR";
                                            break;
                                        case 455:
                                            networkCountry = "MO";
                                            break;
                                        case 460:
                                            networkCountry = "CN";
                                            break;
                                        case 619:
                                            networkCountry = "SL";
                                            break;
                                        case 634:
                                            networkCountry = "SD";
                                            break;
                                        default:
                                            networkCountry = "";
                                            break;
                                    }
                                } catch (Throwable e) {
                                    networkCountry = "";
                                }
                            } else {
                                // Non-CDMA phones use the network country ISO, which is accepted
                                // on the same two-character rule as the SIM value.
                                networkCountry = telephonyManager.getNetworkCountryIso();
                            }
                            if (networkCountry != null && networkCountry.length() == 2) {
                                currentValue = networkCountry.toUpperCase();
                                break detect;
                            }
                        }
                        // The last fallback is the first configured locale's country, lowercased
                        // unlike the other sources, so "CN" becomes "cn". An empty country leaves
                        // "".
                        Configuration configuration = context.getResources().getConfiguration();
                        String country = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale)
                                .getCountry();
                        if (country.length() == 2) {
                            currentValue = country.toLowerCase();
                        }
                    }
                    // Even "" is cached, but the cache check treats empty as a miss, so a run that
                    // found nothing repeats the detection next time.
                    DeviceIdUtil.cachedCountryCode = currentValue;
                }
            }
            value.put("country_code", currentValue);

            // Five CpuUtil values are gathered into one nested JSON string under cpu_info.
            JSONObject json = new JSONObject();
            JsonParams params=new JsonParams(json);

            params.put("cpu_max_freq", CpuUtil.getMaxCpuFreq(context, contextProvider));
            params.put("cpu_min_freq", CpuUtil.getMinCpuFreq(context, contextProvider));
            params.put("cpu_processor", CpuUtil.getCpuModel(context, contextProvider));
            params.put("cpu_kernels", CpuUtil.getCpuCoreCount(context, contextProvider));
            params.put("cpu_abis", CpuUtil.getCpuAbis(contextProvider));
            currentValue = params.toString();
            value.put("cpu_info", currentValue);

            json = new JSONObject();
            // Each space helper returns {total, free}; a null entry becomes "" so both keys are
            // always present in the nested JSON.
            String[] memInfos = AccountSdkUtils.getMemInfo(context, contextProvider);
            String ram_total = memInfos[0];
            if (ram_total == null) {
                ram_total = "";
            }
            putToJSONObject(json, "ram_total", ram_total);
            String ram_free = memInfos[1];
            if (ram_free == null) {
                ram_free = "";
            }
            putToJSONObject(json, "ram_free", ram_free);
            synchronized (json) {
                currentValue = json.toString();
            }
            value.put("ram_info", currentValue);

            json = new JSONObject();
            memInfos = AccountSdkUtils.getInternalStorageSpace(context, contextProvider);
            String rom_total = memInfos[0];
            if (rom_total == null) {
                rom_total = "";
            }
            putToJSONObject(json, "rom_total", rom_total);
            String rom_free = memInfos[1];
            if (rom_free == null) {
                rom_free = "";
            }
            putToJSONObject(json, "rom_free", rom_free);
            synchronized (json) {
                currentValue = json.toString();
            }
            value.put("rom_info", currentValue);

            json = new JSONObject();
            memInfos = AccountSdkUtils.getSdCardSpace(context, contextProvider);
            String sd_card_total = memInfos[0];
            if (sd_card_total == null) {
                sd_card_total = "";
            }
            putToJSONObject(json, "sd_card_total", sd_card_total);
            String sd_card_free = memInfos[1];
            if (sd_card_free == null) {
                sd_card_free = "";
            }
            putToJSONObject(json, "sd_card_free", sd_card_free);
            synchronized (json) {
                currentValue = json.toString();
            }
            value.put("sd_card_info", currentValue);

            value.putObject("camera_info", null);

            currentValue = DeviceIdUtil.getGuid(context, null, contextProvider);
            value.put("g_uuid", currentValue);

            // These three ids are only read from the store; a null candidate means resolveStoredId
            // never writes, and the value is null when absent.
            currentValue = resolveStoredId(store, PrefKey.deviceIdOaid, null);
            value.put("oaid", currentValue);

            currentValue = resolveStoredId(store, PrefKey.deviceIdVaid, null);
            value.put("vaid", currentValue);

            currentValue = resolveStoredId(store, PrefKey.deviceIdAaid, null);
            value.put("aaid", currentValue);

            // package_info is a nested {"package_digits": ...} string, or null when that persisted
            // value is missing or empty.
            String packageInfo = (String) persistedParams.get("package_digits", null);
            if (TextUtils.isEmpty(packageInfo)) {
                json = null;
            } else {
                json = new JSONObject();
                putToJSONObject(json, "package_digits", packageInfo == null ? "" : packageInfo);
            }
            if (json != null) {
                synchronized (json) {
                    packageInfo = json.toString();
                }
            } else {
                packageInfo = null;
            }
            value.put("package_info", packageInfo);

            currentValue = NetworkUtils.getNetworkType(context, null, contextProvider);
            value.put("network", currentValue);

            // "{}" when IMEI privacy is denied; see getIdParams.
            currentValue = getIdParams(store, contextProvider, context);
            value.put("id_params", currentValue);

            // Each non-null registered context is started only after every key above was written,
            // so start() is reached only by a run that did not throw.
            if (!contexts.isEmpty()) {
                for (SdkConfig config : contexts.values()) {
                    if (config != null) {
                        config.start();
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this throw statement only satisfies the compiler's
            // flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores into persistedParams; getAdvertisingId reads back the "ads" key written here.
     */
    public static void saveParam(String path, String value) {
        persistedParams.put(path, value);
    }

    public static String getAdvertisingId() {
        return (String) persistedParams.get("ads", null);
    }

    /**
     * Example: the device returns "X" with an empty store, so "X" is saved and {X, X} is returned.
     * With "Y" already stored, {X, Y} is returned, each hashed if the context asks for MD5. Static
     * synchronized on the class lock.
     */
    public static synchronized String[] getImeis(SdkConfig context) {
        String currentValue = DeviceIdUtil.getImei(context.getContext(), null, context);
        String valueToSave = currentValue;
        if (context.controlSensitive(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
            currentValue = AccountSdkUtils.md5Hex(currentValue);
        }

        String storedValue = resolveStoredId(context.getStore(), PrefKey.imei, valueToSave);
        if (context.controlSensitive(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
            storedValue = AccountSdkUtils.md5Hex(storedValue);
        }
        return new String[]{currentValue, storedValue};

    }


    /**
     * 优先返回已存储的值；未存储时保存当前值并返回当前值
     */
    public static String resolveStoredId(StorageManager store, PrefKey<String> key, String currentValue) {
        // store must be non-null, since it is dereferenced directly. Examples: stored "" and
        // current "A" writes "A" and returns "A". Stored "B" and current "A" returns "B" with no
        // write. Both empty returns current unchanged, which may be null or "".
        String storedValue = store.get(key);

        if (!TextUtils.isEmpty(currentValue) && TextUtils.isEmpty(storedValue)) {
            store.put(key, currentValue);
        }

        return !TextUtils.isEmpty(storedValue) ? storedValue : currentValue;
    }

    /**
     * A JSONException from put is logged through logJsonPutFailure and swallowed, so the key is
     * simply missing from the object.
     */
    private static void putToJSONObject(JSONObject json, String key, String value) {
        try {
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            AccountSdkUtils.logJsonPutFailure(key, value);
        }
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and does no runtime check; at the call site T is
        // inferred as RuntimeException, so a checked Throwable escapes without a throws clause.
        throw (T) thrown;
    }

}
