/*
 * Typed descriptor of one stored value: its JSON key, default, value class and whether it lives in
 * the global store. StorageManager.get and put read these fields to pick the store and the typed
 * accessor. The static constants are the predefined keys.
 */
package app.storage2;

public final class PrefKey<Type> {

    /**
     * String keys with a null default; reading one that was never stored passes null as the
     * fallback.
     */
    public static final PrefKey<String> gid = new PrefKey<>("GID", null, String.class);
    public static final PrefKey<String> deviceIdOaid = new PrefKey<>("DEVICE_ID_OAID", null, String.class);
    public static final PrefKey<String> deviceIdVaid = new PrefKey<>("DEVICE_ID_VAID", null, String.class);
    public static final PrefKey<String> deviceIdAaid = new PrefKey<>("DEVICE_ID_AAID", null, String.class);
    public static final PrefKey<String> deviceIdAdvertising = new PrefKey<>("DEVICE_ID_ADVERTISINGID", null, String.class);
    public static final PrefKey<String> imei = new PrefKey<>("D_IMEI", null, String.class);
    public static final PrefKey<String> imei2 = new PrefKey<>("D_IMEI_2", null, String.class);
    public static final PrefKey<String> iccId = new PrefKey<>("D_ICC_ID", null, String.class);
    public static final PrefKey<String> mac = new PrefKey<>("D_MAC", null, String.class);
    public static final PrefKey<String> androidId = new PrefKey<>("D_ANDROID_ID", null, String.class);
    public static final PrefKey<String> gUuid = new PrefKey<>("D_G_UUID", null, String.class);
    public static final PrefKey<String> oImei = new PrefKey<>("O_IMEI", null, String.class);
    public static final PrefKey<String> oIccId = new PrefKey<>("O_ICC_ID", null, String.class);
    public static final PrefKey<String> oAndroidId = new PrefKey<>("O_ANDROID_ID", null, String.class);
    public static final PrefKey<String> oAds = new PrefKey<>("O_ADS", null, String.class);
    public static final PrefKey<String> androidUpdateCount = new PrefKey<>("N_ANDROID_UPDATE_COUNT", null, String.class);

    /**
     * Long timestamps-style keys default to 0 when absent.
     */
    public static final PrefKey<Long> lastTimeGetApps = new PrefKey<>("LAST_TIME_GET_APPS", 0L, Long.class);
    public static final PrefKey<Long> lastTimeLaunchStarted = new PrefKey<>("LAST_TIME_LAUNCH_STARTED", 0L, Long.class);

    /**
     * Defaults to false until something stores true.
     */
    public static final PrefKey<Boolean> migratedBefore3 = new PrefKey<>("IS_MIGRATED_BEFORE_3", false, Boolean.class);

    /**
     * The four-argument constructor with true sends these keys to StorageManager's global store,
     * backed by the per-user isolated file, instead of the shared prefs file.
     */
    public static final PrefKey<String> switcher = new PrefKey<>("SWITCHER", "", String.class, true);
    public static final PrefKey<String> emergencyCloudControl = new PrefKey<>("EMERGENCY_CLOUD_CONTROL", "", String.class, true);
    public static final PrefKey<String> cloudControl = new PrefKey<>("CLOUD_CONTROL", "", String.class, true);
    public static final PrefKey<String> locationConfig = new PrefKey<>("LOCATION_CONFIG", "", String.class, true);

    public String key;
    public Type defaultValue;
    /**
     * false selects StorageManager.defaultStorage, true selects globalStorage.
     */
    public boolean global;
    /**
     * Only String, Integer, Long and Boolean are handled: StorageManager.put throws for any other
     * class, and get returns null.
     */
    public Class<Type> valueType;

    public PrefKey(String key, Type defaultValue, Class<Type> valueType) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.valueType = valueType;
        this.global = false;
    }

    public PrefKey(String key, Type defaultValue, Class<Type> valueType, boolean global) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.valueType = valueType;
        this.global = global;
    }
}
