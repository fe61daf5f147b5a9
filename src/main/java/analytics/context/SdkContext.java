/*
 * Holds the configuration and shared services of the analytics SDK and answers the queries the
 * rest of the SDK makes about app key, privacy, sensitive data and event switches. A Builder
 * collects the inputs, the constructor copies them and creates the storage, the cloud config, the
 * location state and the switch store on top of that storage, and init() then fills in the
 * endpoints and keys and loads the switches. isReady() only turns true after those init steps
 * succeed. The process-wide instance is found lazily through the content provider's settings
 * owner, not set by the constructor.
 */
package analytics.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Arrays;
import java.util.HashMap;

import account.sdk.util.AccountSdkUtils;
import sdk.library.stats.base.core.contract.Converter;
import sdk.library.stats.base.core.contract.Dispatcher;
import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.Handle;
import sdk.library.stats.base.core.contract.Sink;
import app.lib.analytics.tracker.base.component.Component;
import sdk.library.stats.base.core.config.SdkConfig;
import app.oaid.InfoWriter;
import app.oaid.JsonParams;
import app.observer.TimedEvent;
import app.observer.intent.IntentQuery;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.analytics.wifi.ConfigCache;
import app.analytics.wifi.TokenState;
import analytics.deviceinfo.DeviceInfoHelper;
import lib.media.video.cache.socket.IdGenerator;
import app.lib.analytics.tracker.core.lifecycle.LifecycleCallbacks;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.listener.NodeCallback;
import app.listener.NodeListener;

/**
 * SDK context class
 */
public class SdkContext implements Component, SdkConfig {

    private static final String TAG = "TeemoContext";

    /**
     * Process-wide owner of the active context, filled lazily by getInstance() from the content
     * provider; volatile so the unlocked null check there sees writes made under the class lock.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile SessionOwner instance;
    /** When set (a local stand-in of the collector and the GID service), used instead of the environment's hosts. */
    public static String serverHost;
    public ContextPlugin plugin;
    public final Context                                              appContext;
    public final boolean                                              debuggable;
    public final boolean                                              mainClient;
    /**
     * One flag per PrivacyControl, indexed by ordinal; it must have at least as many entries as
     * there are controls, or checkPrivacy throws.
     */
    public boolean[]                                                  privacyControls;
    /**
     * One entry per SensitiveData, indexed by ordinal; each value is itself an ordinal into
     * SensitiveDataControl.values().
     */
    public int[]                                                      sensitiveLevels;
    public final AppKeyConfig                                         serverConfig;
    public final StorageManager                                       storage;
    public volatile boolean                                           gdprEnabled;
    public boolean                                                    strictPrivacy = false;
    public boolean                                                    sdkEnabled;
    /**
     * Lazily filled by isServerDebug(); null means not read yet.
     */
    public Boolean                                                    serverDebugCache;
    public Boolean                                                    cachedSwitchState;
    public final Extras                                               eventSink;
    public final Handle                                               dataStore;
    public final Sink                                                 reporter;
    public Boolean                                                    cachedControlState;
    public final Converter<Activity, IntentQuery>                     activityTracker;
    public final NodeListener<TimedEvent<IntentQuery>>                activityListeners;
    public final NodeListener<TimedEvent<IntentQuery>>                appListeners;
    public final Dispatcher                                           loader;
    public final NodeCallback                                         configProvider;
    public final SwitcherStore switcherStore;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public final HashMap<String, BundleCallback>  callbacks;
    public final ConfigCache  cloudConfig;
    public final TokenState locationSwitch;
    public boolean  featureFlag;
    public EventChannels eventChannels;
    public boolean skipDebugEnvSync;
    public final boolean restricted;

    static {
        SystemClock.elapsedRealtime();
    }

    public interface BundleCallback {
        Bundle handle(SdkContext context, String event, String id, Bundle args);
    }

    /**
     * Copies the builder's values; storage is created before cloudConfig, locationSwitch and
     * switcherStore because all three are built on it, and privacyControls must be set before
     * gdprEnabled is computed.
     */
    public SdkContext(Builder builder) {
        this.appContext = builder.context;
        this.debuggable = builder.debuggable;
        this.mainClient = builder.mainClient;
        // AppKeyConfig only copies keys here; endpoints and resource fallbacks are filled in later
        // by init().
        this.serverConfig = new AppKeyConfig(builder);
        this.serverConfig.configFlag = builder.configFlag;
        // The storage receives this context while it is still being constructed, so it must not
        // rely on fields assigned after this line.
        this.storage = new StorageManager(this);
        this.eventSink = builder.eventSink;
        this.dataStore = builder.dataStore;
        this.reporter = builder.reporter;
        this.activityTracker = builder.activityTracker;
        this.activityListeners = builder.activityListeners;
        this.appListeners = builder.appListeners;
        this.loader = builder.loader;
        this.configProvider = builder.configProvider;
        this.sdkEnabled = builder.sdkEnabled;
        this.cloudConfig = new ConfigCache(storage);
        this.locationSwitch = new TokenState(storage);
        this.switcherStore = new SwitcherStore(storage, builder.switchFilter);
        this.lifecycleCallbacks = new LifecycleCallbacks();
        this.callbacks = new HashMap<>();
        this.featureFlag = builder.featureFlag;
        this.restricted = builder.restricted;
        this.strictPrivacy = builder.privacyDisabled;
        // The array is copied so later edits to the builder's array do not change this context;
        // without one, a full-length array is filled with the defaults.
        if (builder.privacyControls != null) {
            this.privacyControls = Arrays.copyOf(builder.privacyControls, builder.privacyControls.length);
        } else {
            PrivacyControl.setDefaultPrivacyControls(privacyControls = new boolean[PrivacyControl.values().length]);
        }
        // GDPR mode is on only when privacy is not disabled and the GID control is granted.
        this.gdprEnabled = !builder.privacyDisabled && this.privacyControls[PrivacyControl.C_GID.ordinal()]
                && GDPRManager.isInGdpr(appContext);
        // Without explicit levels every entry stays 0, so controlSensitive returns the first
        // SensitiveDataControl constant for all data.
        if (builder.sensitiveLevels != null) {
            this.sensitiveLevels = Arrays.copyOf(builder.sensitiveLevels, builder.sensitiveLevels.length);
        } else {
            this.sensitiveLevels = new int[SensitiveData.values().length];
        }
    }

    @Override
    public void start() {
        // resets the generator state while holding its class lock
        synchronized (IdGenerator.class) {
            IdGenerator.reset();
        }
    }

    public boolean isTestMode() {
        return serverConfig.testMode;
    }

    /**
     * Retrieves the flag of available privacy control instance.
     *
     * @param control,    The privacy control instance should be retrieved.
     * @return {@code true} if the privacy control instance is available, {@code false} otherwise.
     */
    @Override
    public boolean checkPrivacy(PrivacyControl control) {
        // In strict mode every control except C_GID reads as denied whatever its flag; for
        // example, with all flags true, only C_GID returns true.
        if (strictPrivacy) {
            switch (control) {
                case C_GID:
                    return this.privacyControls[control.ordinal()];
                default:
                    return false;
            }
        }
        return this.privacyControls[control.ordinal()];
    }

    /**
     * Returns null until the content provider exists and its settings owner is set; the owner is
     * read once before the lock and again inside it so a value published meanwhile is not missed.
     */
    public static SdkContext getInstance() {
        if (instance == null && EventContentProvider.instance != null) {
            SessionOwner agent = EventContentProvider.instance.settings;
            synchronized (SdkContext.class) {
                if (agent == null) {
                    if (instance == null && EventContentProvider.instance != null) {
                        SessionOwner latest = EventContentProvider.instance.settings;
                        if (latest != null) {
                            instance = latest;
                        }
                    }
                } else if (instance == null) {
                    instance = agent;
                }
            }
        }

        // The owner, not this class, decides which context is returned.
        return instance == null ? null : instance.getSdkContext();
    }

    @Override
    public short getVersion() {
        return serverConfig.etVersion;
    }

    @Override
    public boolean isDebug() {
        return mainClient;
    }

    /**
     * If storage is not initialized yet, false is returned without caching, so a later call reads
     * the stored switch once storage is ready; after that the first value read is kept for the
     * process.
     */
    public boolean isServerDebug() {
        if (serverDebugCache == null) {
            if (storage == null || !storage.isInitialized()) {
                TeemoLog.warning(TAG, "storage is not ready for get debug info!");
                return false;
            }
            SharedPreferences prefs = storage.legacyPrefs.prefs;
            serverDebugCache = Boolean.valueOf(prefs == null ? "" : prefs.getString("SERVER_DEBUG_SWITCH", "false"));
        }
        return serverDebugCache;
    }

    @Override
    public String getAppKey() {
        return serverConfig.appKey;
    }

    public String getRsaKey() {
        return serverConfig.rsaKey;
    }

    @Override
    public StorageManager getStore() {
        return storage;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    /**
     * Initializes SDK context.
     */
    @Override
    public void init() {
        // Order matters: the switch store reads the persisted switch JSON, so storage must be
        // initialized before switcherStore.init().
        serverConfig.init();
        storage.initialize();

        // 初始化事件的开关样本
        switcherStore.init();
    }

    @Override
    public Handle getSettings() {
        return dataStore;
    }

    @Override
    public boolean isSecure() {
        return gdprEnabled;
    }

    @Override
    public Extras getSession() {
        return eventSink;
    }

    /**
     * Ready only when the app key config is complete, storage is initialized and the switch JSON
     * is loaded, which mirrors the three steps of init().
     */
    @Override
    public boolean isReady() {
        if (!serverConfig.isReady()) {
            return false;
        }
        if (!storage.isInitialized()) {
            return false;
        }
        return switcherStore.isReady();
    }

    public boolean isPrivacyStrict() {
        return strictPrivacy;
    }

    @Override
    public boolean isSwitchOn(Switcher name) {
        // Local switches come from the switch store's JSON; cloud-only switches are read from the
        // cloud config or the location config instead.
        if (!name.isCloudControlOnly()) {
            SwitcherStore store = this.switcherStore;
            store.awaitReady();
            String stored = store.storage.get(PrefKey.switcher);
            // The stored string is compared with the one the store last loaded, so a switch JSON
            // written to storage after loading is picked up by reloading before the lookup.
            if (!TextUtils.isEmpty(stored) && !AccountSdkUtils.isEqualOrBothEmpty(stored, store.jsonString)) {
                store.reload();
            }
            InfoWriter json = store.json;
            // 这些开关始终视为开启
            if (store.skipSwitches.contains(name.getName())) {
                return true;
            }
            // The builder's sample for this switch is the default when the JSON lacks the key;
            // with no sample the default is false.
            Boolean value = store.switchValues.get(name);
            return ((JsonParams) json).getBoolean(name.getName(), value != null ? value : false);
        }
        // Any non-zero applist_switch value counts as on; a missing key yields 0, that is off.
        if (name == Switcher.APP_LIST) {
            return ((JsonParams) cloudConfig.getConfig()).getInt("applist_switch", 0) != 0;
        } else if (name == Switcher.LOCATION) {
            TokenState state = locationSwitch;
            String config = state.source.get(PrefKey.locationConfig);
            // re-parse the location config when it changed or is older than two hours
            if (!AccountSdkUtils.isEqualOrBothEmpty(config, state.token) || System.currentTimeMillis() - state.timestamp > 7200000L) {
                state.token = config;
                // The location config is stored Base64-encoded, so it is decoded before it is
                // parsed as JSON; the parsed result, the raw token and the time are cached on the
                // TokenState.
                state.config = AccountSdkUtils.parseJson(new String(Base64.decode(config, Base64.DEFAULT)));
                state.timestamp = System.currentTimeMillis();
            }
            return ((JsonParams) state.config).getInt("gps_switch", 0) != 0;
        }
        // Cloud-only switches other than APP_LIST and LOCATION are always off.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return sdkEnabled;
    }

    /** A restricted context never fetches the GID. */
    @Override
    public boolean isAllowed() {
        return restricted;
    }

    /** The RSA public key the GID requests are encrypted and their answers verified with. */
    @Override
    public String getChannel() {
        return serverConfig.rsaKey;
    }

    @Override
    public String getUserId() {
        return (String) DeviceInfoHelper.persistedParams.get("uid", null);
    }

    public String getSdkName() {
        return "teemo";
    }

    @Override
    public Sink getSensitive() {
        return reporter;
    }

    /**
     * Maps the stored level to a SensitiveDataControl by ordinal; for example, a level of 2
     * selects SensitiveDataControl.values()[2], and a level outside that range throws.
     */
    @Override
    public SensitiveDataControl controlSensitive(SensitiveData name) {
        return SensitiveDataControl.values()[sensitiveLevels[name.ordinal()]];
    }

    /**
     * Inner class because init() needs the enclosing appContext for resources; the URLs are null
     * until init() runs.
     */
    public class AppKeyConfig implements Component {

        public boolean configFlag = true;
        public boolean testMode;
        public boolean autoLocation;
        public String appKey;
        public String appPassword;
        public String rsaKey;
        public short etVersion;
        public String abAesKey;
        public byte abAesVersion;
        public String plainUrl;
        public String gidUrl;
        public String controlUrl;
        public String urgentUrl;

        /**
         * All of app key, password and RSA key must be non-empty and the event version positive;
         * the AB AES fields are not required.
         */
        @Override
        public boolean isReady() {
            return !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.appPassword)
                    && !TextUtils.isEmpty(this.rsaKey) && this.etVersion > 0;
        }

        public AppKeyConfig(Builder builder) {
            this.appKey = builder.appKey;
            this.appPassword = builder.appPassword;
            this.rsaKey = builder.rsaKey;
            this.etVersion = builder.etVersion;
            this.abAesKey = builder.abAesKey;
            this.abAesVersion = builder.abAesVersion;
            this.testMode = builder.testMode;
        }

        /**
         * Chooses test or production endpoints by testMode, fills missing keys from that mode's
         * resources, and finally lets serverHost override the plain and GID URLs.
         */
        @Override
        public void init() {
            Resources res;
            if (this.testMode) {
                this.plainUrl = "http://test.collector.example/plain";
                this.gidUrl = "https://test-gid.stats.example/gid/update";
                this.controlUrl = "http://test.collector.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                this.urgentUrl = "http://test.collector.example/urgent_control?app_key=%s";
                res = appContext.getResources();
                // The four core values are replaced together: if any one is missing or the version
                // is not positive, all four come from resources, so a partly supplied set is
                // discarded.
                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.appPassword) || TextUtils.isEmpty(this.rsaKey) || this.etVersion <= 0) {
                    this.appKey = res.getString(R.string.teemo_test_app_key);
                    this.appPassword = res.getString(R.string.teemo_test_app_password);
                    this.rsaKey = res.getString(R.string.teemo_test_rsa_key);
                    this.etVersion = (short) res.getInteger(R.integer.teemo_test_et_version);
                }

                // Failures while reading the AB AES resources are swallowed, so missing resources
                // leave the key and version as they were.
                if (TextUtils.isEmpty(this.abAesKey) || this.abAesVersion <= 0) {
                    try {
                        this.abAesKey = res.getString(R.string.teemo_test_ab_aes_key);
                        this.abAesVersion = (byte) res.getInteger(R.integer.teemo_test_ab_aes_version);
                    } catch (Exception ignore) {
                    }
                }
            } else {
                this.plainUrl = "https://collector.example/plain";
                this.gidUrl = "https://gid.stats.example/gid/update";
                this.controlUrl = "https://collector.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                this.urgentUrl = "https://collector.example/urgent_control?app_key=%s";
                res = appContext.getResources();
                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.appPassword) || TextUtils.isEmpty(this.rsaKey) || this.etVersion <= 0) {
                    this.appKey = res.getString(R.string.teemo_app_key);
                    this.appPassword = res.getString(R.string.teemo_app_password);
                    this.rsaKey = res.getString(R.string.teemo_rsa_key);
                    this.etVersion = (short) res.getInteger(R.integer.teemo_et_version);
                }
                if (TextUtils.isEmpty(this.abAesKey) || this.abAesVersion <= 0) {
                    try {
                        this.abAesKey = res.getString(R.string.teemo_ab_aes_key);
                        this.abAesVersion = (byte) res.getInteger(R.integer.teemo_ab_aes_version);
                    } catch (Exception ignore) {
                    }
                }
            }
            // Only the plain and GID URLs follow serverHost; the control and urgent URLs keep the
            // mode's hosts.
            if (serverHost != null) {
                this.plainUrl = serverHost + "/plain";
                this.gidUrl = serverHost + "/gid/update";
            }
            TeemoLog.info(TAG, "Start with AppKey: %s%s", this.appKey, this.testMode ? " in mode t" : " in mode n");
        }
    }

    /**
     * Plain holder of constructor inputs; mainClient and configFlag default to true, while
     * sdkEnabled and testMode default to false.
     */
    public static class Builder {

        public final Context         context;
        public final SessionOwner  appCallback;
        public boolean                    debuggable;
        public boolean                    configFlag = true;
        public String                     appKey;
        public String                     appPassword;
        public String                     rsaKey;
        public short                      etVersion;
        public String                     abAesKey;
        public byte                       abAesVersion;
        public boolean[]                  privacyControls = null;
        public int[]                      sensitiveLevels = null;
        public boolean                    sdkEnabled = false;
        public boolean                    testMode = false;
        public Handle               dataStore;
        public Extras               eventSink;
        public Sink                reporter;
        public Starter                    callback;
        public Converter<Activity, IntentQuery>         activityTracker;
        public NodeListener<TimedEvent<IntentQuery>> activityListeners;
        public NodeListener<TimedEvent<IntentQuery>> appListeners;
        public ArrayMap<Switcher, Boolean>                              switchFilter;
        public Dispatcher         loader;
        public NodeCallback configProvider;
        public boolean privacyDisabled;
        public boolean featureFlag;
        public boolean defaultEnabled;
        public boolean restricted;
        public boolean autoEnabled;
        public boolean mainClient = true;

        public Builder(Context context, SessionOwner appCallback) {
            this.context = context;
            this.appCallback = appCallback;
        }
    }

    /**
     * Callback type receiving a context once it is ready.
     */
    public interface Starter {
        void onReady(SdkContext sdkContext);
    }
}
