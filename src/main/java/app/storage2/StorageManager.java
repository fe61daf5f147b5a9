/*
 * Builds and serves the SDK's two key/value stores: a default store in TeemoPrefs.mo and a global
 * store in a per-user isolated file. initialize picks writable MainProcessStorage or
 * ReadOnlyStorage from config.isDebug(), loads both stores, then counts down initLatch. get and
 * put call checkInitialized, route each PrefKey by its global flag, and dispatch on its valueType.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.Map;

import sdk.library.stats.base.core.FileStorage;
import app.task.dispatch.InitializationGate;
import app.task.dispatch.Initializable;
import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.oaid.JsonParams;
import analytics.context.SdkContext;
import account.sdk.util.AccountSdkUtils;
import com.renvozo.account.util.CommonUtils;

public class StorageManager extends InitializationGate implements Initializable {
    public final SdkConfig environment;
    /**
     * True when the server config is not in test mode; it picks the directory name and which
     * static store slot is used.
     */
    public final boolean isMainProcess;
    public final String storageName;
    /**
     * Process-wide default stores, shared by every StorageManager in the process and created once
     * with double-checked locking. The global store, by contrast, is rebuilt on each initialize.
     */
    public static volatile StorageEditor mainStorageInstance = null;
    public static volatile StorageEditor subStorageInstance = null;
    public StorageEditor globalStorage;
    public StorageEditor defaultStorage;
    @Deprecated
    public PrefsWrapper legacyPrefs;

    public Map<String, Object> extraValues = new ArrayMap<>(0);

    public StorageManager(SdkConfig environment) {
        this.environment = environment;
        isMainProcess = !((SdkContext) environment).serverConfig.testMode;
        // Separates test-mode data into its own directory, so the two modes never read each
        // other's files.
        storageName = isMainProcess ? "teemo" : "teemo_test";
    }

    @Override
    public void initialize() {

        legacyPrefs = new PrefsWrapper(getLegacyPrefs());

        final StorageEditor storage;
        final StorageEditor global;

        // In the main process (isDebug) storage is writable with a backup file; otherwise it is a
        // read-only view that follows file changes.
        if (environment.isDebug()) {
            if (isMainProcess) {
                if (mainStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (mainStorageInstance == null) {
                            // The backup lives on external storage as <appKey>.mo and may be null,
                            // in which case saves skip the copy.
                            mainStorageInstance = new MainProcessStorage(createPrefsFile(), createExternalFile(environment.getAppKey()));
                        }
                    }
                }
                storage = mainStorageInstance;
            } else {
                if (subStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (subStorageInstance == null) {
                            subStorageInstance = new MainProcessStorage(createPrefsFile(), createExternalFile(environment.getAppKey()));
                        }
                    }
                }
                storage = subStorageInstance;
            }
            global = new MainProcessStorage(createIsolatedFile(), null);
            // For a shared instance already loaded by an earlier manager, this call only logs and
            // returns, because AbstractStorage.initialize checks isInitialized.
            storage.initialize();
            global.initialize();
        } else {
            if (isMainProcess) {
                if (mainStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (mainStorageInstance == null) {
                            mainStorageInstance = new ReadOnlyStorage(createPrefsFile());
                        }
                    }
                }
                storage = mainStorageInstance;
            } else {
                if (subStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (subStorageInstance == null) {
                            subStorageInstance = new ReadOnlyStorage(createPrefsFile());
                        }
                    }
                }
                storage = subStorageInstance;
            }
            global = new ReadOnlyStorage(createIsolatedFile());
            storage.initialize();
            global.initialize();
        }

        defaultStorage = storage;
        globalStorage = global;

        // Released last, after both fields are assigned and loaded, so code waiting on the gate
        // sees ready stores.
        initLatch.countDown();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(PrefKey<T> key) {
        checkInitialized();
        // global keys read the per-user store; all others read the shared one.
        StorageEditor storage = key.global ? globalStorage : defaultStorage;
        T value = null;

        // Separate ifs, but at most one matches a given class. An unsupported valueType falls
        // through and returns null.
        if (String.class.equals(key.valueType)) {
            value = (T) ((JsonParams) ((AbstractStorage) storage).data).getString(key.key, (String) key.defaultValue);
        }
        if (Integer.class.equals(key.valueType)) {
            value = (T) Integer.valueOf(((JsonParams) ((AbstractStorage) storage).data).getInt(key.key, (Integer) key.defaultValue));
        }

        if (Long.class.equals(key.valueType)) {
            value = (T) Long.valueOf(((JsonParams) ((AbstractStorage) storage).data).getLong(key.key, (Long) key.defaultValue));
        }

        if (Boolean.class.equals(key.valueType)) {
            value = (T) Boolean.valueOf(((JsonParams) ((AbstractStorage) storage).data).getBoolean(key.key, (Boolean) key.defaultValue));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> StorageManager put(PrefKey<T> key, T value) {
        checkInitialized();
        String realKey = key.key;
        StorageEditor storage = key.global ? globalStorage : defaultStorage;

        // On a ReadOnlyStorage these calls are no-ops, so writes are dropped silently outside the
        // isDebug branch.
        if (String.class.equals(key.valueType)) {
            storage.putString(realKey, (String) value);
        } else if (Integer.class.equals(key.valueType)) {
            storage.putInt(realKey, (Integer) value);
        } else if (Long.class.equals(key.valueType)) {
            storage.putLong(realKey, (Long) value);
        } else if (Boolean.class.equals(key.valueType)) {
            storage.putBoolean(realKey, (Boolean) value);
        } else {
            // For example, a Double key throws "Illegal ues:Double".
            throw new IllegalArgumentException(CommonUtils.newBuilderWithString("Illegal ues:").append(key.valueType.getSimpleName()).toString());
        }
        return this;
    }

    /**
     * 是否已初始化完毕
     */
    @Override
    public boolean isInitialized() {
        // Requires both stores to exist and have loaded, not just the default one.
        return defaultStorage != null && ((AbstractStorage) defaultStorage).isInitialized()
                && globalStorage != null && ((AbstractStorage) globalStorage).isInitialized();
    }

    /**
     * Builds <external files dir>/teemo/<id>.mo, or .teemo when isEnabled() is false. It returns
     * null when no external directory is available.
     */
    public final FileStorage createExternalFile(String id) {
        Context context = environment.getContext();
        boolean enabled = environment.isEnabled();
        String accountRootPath = getBasePath(context);
        if (TextUtils.isEmpty(accountRootPath)) {
            return null;
        }
        //获取文件全路径
        String fullPath = CommonUtils.newBuilderWithString(accountRootPath).
                append(File.separator).
                append(enabled ? "teemo" : ".teemo").toString();
        if (TextUtils.isEmpty(fullPath)) {
            return null;
        }
        //文件名称
        String fileName = CommonUtils.concatStrings(id, ".mo");
        return new FileStorage(new File(fullPath), fileName);
    }

    /**
     * Returns null when context is null, when AccountSdkUtils reports no mounted card, when
     * getExternalFilesDir yields null, or when that call throws.
     */
    private static String getBasePath(Context context) {
        String path = null;

        if (context == null) {
            TeemoLog.error("[Base-Constants]", "context is null!");
            return null;
        }

        if (AccountSdkUtils.isSdCardMounted()) {
            try {
                File privateFile = context.getExternalFilesDir(null);
                path = privateFile == null ? null : privateFile.getAbsolutePath();
            } catch (Exception ignored) {
            }
        }

        return path;
    }

    public final FileStorage createPrefsFile() {
        // Context.getDir creates the private directory if needed, and shares it with
        // createIsolatedFile.
        File dir = environment.getContext().getDir(storageName, Context.MODE_PRIVATE);
        return new FileStorage(dir, "TeemoPrefs.mo");
    }

    public final FileStorage createIsolatedFile() {
        File dir = environment.getContext().getDir(storageName, Context.MODE_PRIVATE);
        // Per-user name: userId 42 gives TeemoPIsolated.mo.42, keeping each user's global values
        // apart.
        return new FileStorage(dir, CommonUtils.newBuilderWithString("TeemoPIsolated.mo.").append(environment.getUserId()).toString());
    }

    @Deprecated
    public SharedPreferences getLegacyPrefs() {
        // Read only to build legacyPrefs at the start of initialize.
        return environment.getContext()
                .getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }
}
