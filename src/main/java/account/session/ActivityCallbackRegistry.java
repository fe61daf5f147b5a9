/*
 * Tracks login callbacks per Activity in a static map, wrapping each callback in a
 * LoginEventHandler that is registered on the default EventBus. register and unregister run
 * synchronized on the companion, and both do nothing until lifecycleReady is true, which the init
 * task sets after registering its activity lifecycle callbacks. Each handler carries an
 * ActivityDestroyListener that removes it from its activity's list when it finishes. unregister
 * tears down every handler of one activity and drops that activity's entry.
 */
package account.session;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;

import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActivityCallbackRegistry {
    public static final Companion companion = new Companion(null);

    /**
     * Created lazily by the first successful register; null means nothing has been registered yet.
     */
    public static ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> activityEvents = null;

    public static boolean lifecycleReady = false;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Rejects calls made before lifecycleReady with a warning and silently ignores a null
         * callback. It also refuses a callback already registered for this activity by
         * Objects.equals, so registering it twice keeps one handler; the same callback can still
         * be registered for a different activity.
         */
        public final synchronized void register(Activity activity, AccountCallback callback) {
            String warning;
            if (!ActivityCallbackRegistry.lifecycleReady) {
                warning = "registerEvent fail ! application lifecycle is not ready";
            } else if (callback == null) {
                return;
            } else {
                ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap = ActivityCallbackRegistry.activityEvents;
                ArrayList<LoginEventHandler> arrayList = concurrentHashMap == null ? null : concurrentHashMap.get(activity);
                if (arrayList != null) {
                    Iterator<LoginEventHandler> it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (Objects.equals(it.next().callback, callback)) {
                            warning = "registerEvent fail ! callback already registered!";
                            AccountSdkLog.logWarning(warning);
                            return;
                        }
                    }
                }
                LoginEventHandler loginEventHandler = new LoginEventHandler(callback);
                loginEventHandler.listener = new ActivityDestroyListener(activity);
                EventBus.getDefault().register(loginEventHandler);
                if (ActivityCallbackRegistry.activityEvents == null) {
                    ActivityCallbackRegistry.activityEvents = new ConcurrentHashMap<>();
                }
                // The list looked up earlier is reused, or created when the activity had none, and
                // then put back so a new activity gets its own entry.
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                arrayList.add(loginEventHandler);
                ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap2 = ActivityCallbackRegistry.activityEvents;
                concurrentHashMap2.put(activity, arrayList);
                return;
            }
            AccountSdkLog.logWarning(warning);
        }

        /**
         * Calls unregister on each handler of the activity and then removes the activity's key;
         * when the activity has no list, only the remove runs.
         */
        public final synchronized void unregister(Activity activity) {
            if (ActivityCallbackRegistry.lifecycleReady) {
                ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap = ActivityCallbackRegistry.activityEvents;
                if (concurrentHashMap != null) {
                    if (!concurrentHashMap.isEmpty()) {
                        ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap2 = ActivityCallbackRegistry.activityEvents;
                        ArrayList<LoginEventHandler> arrayList = concurrentHashMap2 == null ? null : concurrentHashMap2.get(activity);
                        if (arrayList != null) {
                            Iterator<LoginEventHandler> it = arrayList.iterator();
                            while (it.hasNext()) {
                                it.next().unregister();
                            }
                        }
                        ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap3 = ActivityCallbackRegistry.activityEvents;
                        concurrentHashMap3.remove(activity);
                    }
                }
            }
        }
    }
}
