/*
 * Builds and starts the SDK core once per process from a Config. The constructor fills an
 * SdkContext.Builder and lets the subclass adjust it through configure. It then publishes the
 * resulting context, starts initialization on a background thread and hooks activity lifecycle
 * events. Subclasses pick the mode through isRemoteMode, the id watcher through createIdWatcher,
 * and their startup work through onReady and onAfterInit. App events then enter through trackEvent
 * as routes for the context's loader, and the id and status getters query the context's event sink
 * as a GidProvider.
 */
package analytics.core;

import android.app.Application;
import android.content.Context;

import app.event.assembler.Client;
import app.event.assembler.CrashReporter;
import app.event.assembler.DeviceCollector;
import app.event.assembler.EventPersister;
import app.event.assembler.LocationCollector;
import sdk.library.stats.base.core.contract.Handle;
import analytics.core.common.init.InitTask;
import app.lifecycle.SdkStateChecker;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.storage2.PrefKey;
import app.gid.request.GidHelper;
import app.gid.request.GidProvider;
import analytics.core.sdk.event.model.Event;
import app.observer.intent.Route;
import app.analytics.wifi.EventCollector;
import app.analytics.wifi.PageCollector;
import analytics.context.SdkContext;
import analytics.context.SessionOwner;
import analytics.context.StartTask;
import app.log.core.android.Logger;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;

public abstract class BaseAnalytics implements Client, SdkContext.Starter {

    /**
     * Replaced by each construction; once the stored holder has a client, the next construction
     * throws.
     */
    public static volatile ServiceHolder instance;

    public final SdkContext core;

    public abstract void onCoreAttached(SdkContext core);

    public abstract boolean isRemoteMode();

    /**
     * config.holder must be non-null: it becomes the static instance and receives this client, so
     * a null holder fails with a NullPointerException.
     */
    public BaseAnalytics(Config config) {
        if (instance != null && instance.getClient() != null) {
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }
        instance = config.holder;
        instance.setClient(this);

        Logger.level = config.setting.value;
        SdkContext.Builder builder = new SdkContext.Builder(config.application, config.holder);

        builder.appKey = null;
        builder.appPassword = null;
        builder.rsaKey = null;
        builder.etVersion = 0;
        builder.abAesKey = null;
        builder.abAesVersion = 0;

        builder.debuggable = config.debuggable;
        builder.switchFilter = config.switches;
        builder.callback = this;
        // Null unless a subclass overrides createIdWatcher; MainClient supplies a GidTracker here.
        builder.dataStore = createIdWatcher(config.listener);
        builder.reporter = null;

        builder.loader = new EventCollector();
        builder.configProvider = new PageCollector();

        builder.activityTracker = new EventPersister(273);
        builder.activityListeners = new DeviceCollector();
        builder.appListeners = new LocationCollector();

        builder.defaultEnabled = true;

        builder.privacyDisabled = false;
        builder.privacyControls = config.privacyControls;
        builder.sensitiveLevels = config.sensitiveData;
        builder.restricted = false;
        builder.autoEnabled = config.autoEnabled;

        // configure runs inside this constructor, before any subclass field is assigned, so
        // overrides may only touch the builder.
        configure(builder);

        SdkContext first = new SdkContext(builder);
        // The builder's session owner gets the new context before it is published as
        // SdkContext.instance.
        SessionOwner last = builder.appCallback;
        last.setSdkContext(first);
        // The lock on SdkContext.class makes the published instance and the content provider's
        // settings change together for code taking the same lock.
        synchronized (SdkContext.class) {
            SdkContext.instance = last;
            if (EventContentProvider.instance != null) {
                EventContentProvider.instance.settings = last;
            }
        }

        StartTask second = new StartTask(builder, first);

        // Initialization runs on its own thread, so the constructor can return before it finishes;
        // core is assigned and onCoreAttached called only after that thread has started.
        new Thread(new InitTask(first, second), "MtAnalytics-init").start();

        core = first;
        onCoreAttached(core);

        // a single proxy is registered with the application and forwards lifecycle events
        Context appContext = config.application;
        Application.ActivityLifecycleCallbacks callbacks = core.lifecycleCallbacks;
        // Double-checked creation gives one tracker per process. It is registered only if the
        // application context is an Application; otherwise an error is logged and Android never
        // calls it.
        if (SdkStateChecker.tracker == null) {
            synchronized (SdkStateChecker.class) {
                if (SdkStateChecker.tracker == null) {
                    SdkStateChecker.tracker = new SdkStateChecker.ActivityTracker();
                    if (appContext.getApplicationContext() instanceof Application) {
                        ((Application) appContext.getApplicationContext())
                                .registerActivityLifecycleCallbacks(SdkStateChecker.tracker);
                    } else {
                        TeemoLog.error("ActivityLifecycleFactory",
                                "fatal error, can't register proxy activity lifecycle!");
                    }
                }
            }
        }
        SdkStateChecker.tracker.callbacks.put("teemo", callbacks);
        onAfterInit(null);

        // Replaces any default uncaught-exception handler set earlier in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    public Handle createIdWatcher(GidListener listener) {
        return null;
    }

    @Override
    public void onReady(SdkContext core) {

    }

    public void onAfterInit(Callback callback) {

    }

    public abstract void configure(SdkContext.Builder builder);

    /**
     * The SDK's entry for an event from the app: it becomes a route for the event collector, which
     * stores it (type as category, sub type as source, duration as expiry, accumulation as flags).
     */
    public void trackEvent(Event event) {
        Event.AnalyticsParam[] params = event.params;
        // Null params give zero segments, and a null param keeps a null segment at the same index:
        // params [p, null] become [Segment(p.key, p.value), null].
        Route.Segment[] segments = new Route.Segment[params == null ? 0 : params.length];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = params[i] == null ? null : new Route.Segment(params[i].key, params[i].value);
        }
        core.loader.dispatch(new Route(event.type, event.subType, event.key, event.duration, event.accumulation, segments));
    }

    @Override
    public boolean isSwitchOn(Switcher key) {
        return core.isSwitchOn(key);
    }

    @Override
    public String getId2() {
        // Each call asks the provider anew, passing this client's remote mode. The cast fails if
        // the event sink is not a GidProvider; both subclasses install GidHelper.infoProvider in
        // configure.
        return ((GidProvider) core.eventSink).provide(core, isRemoteMode()).getId();
    }

    @Override
    public int getStatus2() {
        // Same lookup as getId2, returning the status instead of the id.
        return ((GidProvider) core.eventSink).provide(core, isRemoteMode()).getStatus();
    }

    @Override
    public String getDeviceId() {
        // Read from core storage under PrefKey.deviceIdOaid; LocalClient overrides this.
        return core.storage.get(PrefKey.deviceIdOaid);
    }
}
