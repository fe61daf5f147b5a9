/*
 * Main-process client: the base constructor builds the core in remote mode with a GidTracker as
 * the id watcher, and onReady does the startup work on the ready context. onReady seeds stored
 * device identifiers and creates the event channels. It attaches collectors, trackers, the
 * uploader and the dispatch hub to those channels, then optionally copies debug settings from an
 * installed debug tool. GidTracker turns id changes into a forced local broadcast, a gid_change
 * route on the loader and a listener call. DebugEnvReceiver stores debug switches that arrive by
 * broadcast.
 */
package analytics.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.sdk.util.AccountSdkUtils;
import app.event.assembler.ActivityTracker;
import app.event.assembler.AppStateTracker;
import app.event.assembler.DebugTracker;
import app.event.assembler.DispatchHub;
import app.event.assembler.SessionTracker;
import app.oaid.DeviceIdUtil;
import app.cache.response.NetworkUtils;
import sdk.library.stats.base.core.contract.Handle;
import sdk.library.stats.base.core.contract.TaskInfo;
import app.http.HttpMarker;
import app.storage2.PrefKey;
import app.storage2.StorageManager;
import app.gid.request.GidHelper;
import app.gid.request.GidProvider;
import app.identifier.MdidTrigger;
import analytics.migration.ChannelConfigUtils;
import analytics.migration.OldDataUploadManager;
import analytics.migration.ParamsMigrationHelper;
import app.analytics.wifi.AppListCollector;
import app.analytics.wifi.EventCleaner;
import app.analytics.wifi.PageCollector;
import app.analytics.wifi.PrivacyStateCollector;
import app.analytics.wifi.WifiCollector;
import analytics.context.EventChannels;
import analytics.context.SdkContext;
import app.observer.intent.Route;
import analytics.core.sdk.log.LogManager;
import app.log.core.android.Logger;
import app.event.EventStoreManager;
import com.renvozo.library.analytics.bean.DebugEnv;
import com.renvozo.library.analytics.upload.EventUploader;

public final class MainClient extends BaseAnalytics implements HttpMarker {

    /**
     * Starts null; onAfterInit clears the receiver's callback only when this is non-null.
     */
    public DebugEnvReceiver debugReceiver = null;

    public MainClient(Config config) {
        super(config);
    }

    @Override
    public void onReady(SdkContext core) {
        StorageManager manager = core.storage;
        Context context = core.appContext;
        // The gUuid is built once and kept: it is rebuilt only while the stored value is empty.
        if (TextUtils.isEmpty(manager.get(PrefKey.gUuid))) {
            manager.put(PrefKey.gUuid, DeviceIdUtil.buildGUuid(context, null, core));
        }
        // Seeds the tracker with the current gid and status, so a first onIdUpdated reporting the
        // same values triggers nothing. The cast relies on configure having set
        // GidHelper.infoProvider as event sink.
        if (core.dataStore instanceof GidTracker) {
            TaskInfo info = ((GidProvider) core.eventSink).provide(core, false);
            ((GidTracker) core.dataStore).lastGid = info.getId();
            ((GidTracker) core.dataStore).lastStatus = info.getStatus();
        }
        // With GDPR enabled none of these four identifiers is collected; otherwise each is built
        // and stored only while its stored value is empty.
        if (!core.gdprEnabled) {
            if (TextUtils.isEmpty(manager.get(PrefKey.imei))) {
                manager.put(PrefKey.imei, DeviceIdUtil.buildImei(context, null, core));
            }

            if (TextUtils.isEmpty(manager.get(PrefKey.iccId))) {
                manager.put(PrefKey.iccId, DeviceIdUtil.buildIccId(context, null, core));
            }
            if (TextUtils.isEmpty(manager.get(PrefKey.androidId))) {
                manager.put(PrefKey.androidId, DeviceIdUtil.buildAndroidId(context, null, core));
            }
            if (TextUtils.isEmpty(manager.get(PrefKey.mac))) {
                manager.put(PrefKey.mac, NetworkUtils.buildMac(context, null, core));
            }
        }

        // Channels are created only when the context has none, so channels set earlier are reused.
        if (core.eventChannels == null) {
            core.eventChannels = new EventChannels();
        }

        EventChannels channels = core.eventChannels;
        // Events that other modules post by local broadcast are recorded through this client.
        LocalBroadcastManager.getInstance(context).registerReceiver(new EventPostReceiver(this),
                new IntentFilter(EventPostReceiver.ACTION));
        // Created here but registered on the data and network channels only further down.
        PrivacyStateCollector privacyStateCollector = new PrivacyStateCollector();

        // The same trigger instance observes both the collector and aux channels.
        MdidTrigger mIdTrigger = new MdidTrigger();
        channels.collectorChannel.addObserver(mIdTrigger);
        channels.auxChannel.addObserver(mIdTrigger);

        LogManager mLogManager = new LogManager();
        channels.collectorChannel.addObserver(mLogManager);

        ParamsMigrationHelper mMigrationHelper = new ParamsMigrationHelper();
        channels.collectorChannel.addObserver(mMigrationHelper);
        OldDataUploadManager mOldDataUploadManager = new OldDataUploadManager();

        // One ActivityTracker observes both the collector and network channels, while the old-data
        // upload manager listens only to the network channel.
        ActivityTracker commitListener = new ActivityTracker();
        channels.collectorChannel.addObserver(commitListener);
        channels.networkChannel.addObserver(commitListener);
        channels.networkChannel.addObserver(mOldDataUploadManager);

        EventCleaner clearListener = new EventCleaner();
        channels.collectorChannel.addObserver(clearListener);

        // The uploader observes the session channel, which the hub, the loader and the page
        // collector below are also connected to.
        EventUploader uploadListener = new EventUploader(this);
        channels.sessionChannel.addObserver(uploadListener);

        AppListCollector appListListener = new AppListCollector();
        channels.networkChannel.addObserver(appListListener);
        channels.auxChannel.addObserver(appListListener);

        // The shared hub keeps the session channel, and its dispatcher subscribes the network
        // channel.
        DispatchHub hub = DispatchHub.instance;
        hub.sessionRegistry = channels.sessionChannel;
        hub.dispatcher.subscribe(channels.networkChannel);

        // The PageCollector cast relies on the configProvider that the base constructor puts in
        // the builder.
        core.loader.subscribe(channels.sessionChannel);
        ((PageCollector) core.configProvider).listener = channels.sessionChannel;

        // One WifiCollector watches three channels: collector, data and network.
        WifiCollector infoListener = new WifiCollector(context);
        channels.collectorChannel.addObserver(infoListener);
        channels.dataChannel.addObserver(infoListener);
        channels.networkChannel.addObserver(infoListener);

        SessionTracker sessionListener = new SessionTracker();
        channels.collectorChannel.addObserver(sessionListener);
        channels.networkChannel.addObserver(sessionListener);

        AppStateTracker appStateListener = new AppStateTracker();
        channels.collectorChannel.addObserver(appStateListener);
        channels.networkChannel.addObserver(appStateListener);

        channels.dataChannel.addObserver(privacyStateCollector);
        channels.networkChannel.addObserver(privacyStateCollector);
        // The debug tracker is attached only if the SDK is enabled when onReady runs.
        if (core.sdkEnabled) {
            DebugTracker debugTracker = new DebugTracker();
            channels.collectorChannel.addObserver(debugTracker);
        }
        if (!core.skipDebugEnvSync) {
            // sync the server debug settings from the debug app, when it is installed
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                boolean debugAppInstalled = false;
                // Scans launcher activities for the debug tool's package and stops at the first
                // match.
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    if ("com.renvozo.library.analytics.dapp".equals(info.activityInfo.packageName)) {
                        debugAppInstalled = true;
                        break;
                    }
                }
                String appKey = core.serverConfig.appKey;
                if (debugAppInstalled) {
                    StorageManager storage = core.storage;
                    // The app's package name is passed as the selection argument of the debug_mode
                    // query.
                    Cursor cursor = context.getContentResolver()
                            .query(Uri.parse("content://com.renvozo.library.analytics.dapp.appInfo.provider/debug_mode"),
                                    null, context.getPackageName(), null, null);
                    Boolean debugMode;
                    // A null cursor or an unparsable one leaves the stored switch untouched; a
                    // parsed boolean is stored as the string "true" or "false".
                    if (cursor != null) {
                        DebugEnv env = ChannelConfigUtils.parseDebugEnv(cursor);
                        if (env != null) {
                            storage.legacyPrefs.saveString("SERVER_DEBUG_SWITCH", String.valueOf(env.debug_mode));
                            debugMode = env.debug_mode;
                        } else {
                            debugMode = null;
                        }
                        cursor.close();
                    } else {
                        debugMode = null;
                    }
                    // The second query passes the app key from the server config as its selection.
                    Cursor envCursor = context.getContentResolver()
                            .query(Uri.parse("content://com.renvozo.library.analytics.dapp.appInfo.provider/app_key_env"),
                                    null, appKey, null, null);
                    Boolean appKeyEnv;
                    if (envCursor != null) {
                        DebugEnv env = ChannelConfigUtils.parseDebugEnv(envCursor);
                        // Closed right after parsing, whereas the first cursor is closed after its
                        // value is saved.
                        envCursor.close();
                        if (env != null) {
                            storage.legacyPrefs.saveString("SERVER_DEBUG_ENV_SWITCH", String.valueOf(env.app_key_env));
                            appKeyEnv = env.app_key_env;
                        } else {
                            appKeyEnv = null;
                        }
                    } else {
                        appKeyEnv = null;
                    }
                    // debugMode and appKeyEnv feed only this log line, where null means nothing
                    // was synced.
                    Logger.debug("DebugEnvSync", "trySyncDebugEnv debug_mode:" + debugMode + ",app_key_env: " + appKeyEnv);
                }
            } catch (Exception e) {
                // Any failure in the sync is logged and swallowed, so onReady continues with the
                // remaining steps.
                Logger.error("DebugEnvSync", "trySyncDebugEnv exception: " + e.toString());
            }
        }
        if (!TextUtils.isEmpty(null)) {
            EventStoreManager.updateParam(this.core.appContext, "channel", null);
        }
        if (!TextUtils.isEmpty(null)) {
            EventStoreManager.updateParam(this.core.appContext, "package_digits", null);
        }
        if (!TextUtils.isEmpty(null)) {
            EventStoreManager.updateParam(this.core.appContext, "ads", null);
            GidHelper.advertisingId = null;
        }
        if (!TextUtils.isEmpty(null)) {
            EventStoreManager.updateParam(this.core.appContext, "uid", null);
        }
        Logger.info("SetupMainClient", "On initialized done!");
    }

    /**
     * Writes the same legacy preference keys as the sync in onReady, but from broadcast extras.
     */
    public static class DebugEnvReceiver extends BroadcastReceiver {

        /**
         * Cleared by onAfterInit; onReceive does not read it.
         */
        public Callback callback;

        /**
         * Switches the analytics debug / test environment from a broadcast of the debug tool: the
         * "debug_mode" and "app_key_env" extras are stored like the values synced at start.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            SdkContext core = SdkContext.getInstance();
            // A no-op before the SDK context exists or for a null intent.
            if (core == null || intent == null) {
                return;
            }
            if (intent.hasExtra("debug_mode")) {
                // An extra that is present but not a boolean is read as the default false.
                core.storage.legacyPrefs.saveString("SERVER_DEBUG_SWITCH", String.valueOf(intent.getBooleanExtra("debug_mode", false)));
                // Only a debug_mode change clears serverDebugCache; an app_key_env change leaves
                // the cache as is.
                core.serverDebugCache = null;
            }
            if (intent.hasExtra("app_key_env")) {
                core.storage.legacyPrefs.saveString("SERVER_DEBUG_ENV_SWITCH", String.valueOf(intent.getBooleanExtra("app_key_env", false)));
            }
        }
    }

    @Override
    public void onAfterInit(Callback callback) {
        // The callback parameter is unused here; only a held receiver's callback is cleared.
        DebugEnvReceiver receiver = this.debugReceiver;
        if (receiver != null) {
            receiver.callback = null;
        }
    }

    @Override
    public void configure(SdkContext.Builder builder) {
        // Marks this context as the main client and uses GidHelper.infoProvider as event sink,
        // which getId2 and onReady cast to GidProvider.
        builder.mainClient = true;
        builder.eventSink = GidHelper.infoProvider;
    }

    @Override
    public Handle createIdWatcher(GidListener listener) {
        // The tracker becomes the builder's data store, and the listener from Config is notified
        // of gid changes.
        return new GidTracker(listener);
    }

    @Override
    public void onCoreAttached(SdkContext core) {

    }

    @Override
    public boolean isRemoteMode() {
        // Passed to the provider's provide call by getId2 and getStatus2 in BaseAnalytics.
        return true;
    }

    /**
     * Handle that remembers the last gid and status and reacts only when either of them changes.
     */
    public static class GidTracker implements Handle {

        public String lastGid;
        public int lastStatus;
        public final GidListener listener;

        public GidTracker(GidListener listener) {
            this.listener = listener;
        }

        @Override
        public void onIdUpdated(TaskInfo task) {
            // A null task counts as a null gid with status 0.
            String gid = task == null ? null : task.getId();
            int status = task == null ? 0 : task.getStatus();
            // With lastGid "a" and status 1, a task with "a" and status 2 passes this check. The
            // forced request is broadcast, no gid_change route is sent because the ids match, and
            // the listener gets ("a", 2).
            if (!AccountSdkUtils.isEqualOrBothEmpty(lastGid, gid) || lastStatus != status) {
                SdkContext core = SdkContext.getInstance();
                // Without a context the broadcast and route are skipped, yet the stored values and
                // the listener are still updated.
                if (core != null) {
                    Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
                    intent.putExtra("REQUEST_PARAM_FORCE", true);
                    LocalBroadcastManager.getInstance(core.appContext).sendBroadcast(intent);
                    // TextUtils.equals is a separate check from the one above, so the route is
                    // sent only when the id string itself differs. Null ids are written as empty
                    // strings in the segments.
                    if (!TextUtils.equals(lastGid, gid)) {
                        core.loader.dispatch(new Route(3, 1, "gid_change", 0L, 0, new Route.Segment("old_gid", lastGid == null ? "" : lastGid), new Route.Segment("new_gid", gid == null ? "" : gid)));
                    }
                }
                // Updated after the route is built, so the route carries the previous gid as
                // old_gid.
                lastGid = gid;
                lastStatus = status;

                if (listener != null) {
                    listener.onIdChanged(gid, status);
                }
            }
        }
    }
}
