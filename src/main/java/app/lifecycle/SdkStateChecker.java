/*
 * Tracks which activities are started to tell whether the app is in the foreground, and passes
 * Android activity lifecycle events on to named callbacks. An ActivityTracker adds an activity's
 * hash when it starts and removes it when it stops. Each change calls notifyForegroundChanged,
 * which updates the shared static foreground flag and, when the flag flips, posts the new state to
 * the foreground listeners through ImmediateDispatcher. isForeground reads that flag from any
 * thread.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.task.dispatch.ImmediateDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK 状态值
 */
public class SdkStateChecker {
    /**
     * Volatile so that a tracker stored by one thread is visible to the others.
     */
    public static volatile ActivityTracker tracker;
    /**
     * Null until notifyForegroundChanged first runs, then true while at least one activity hash is
     * in the started set; it is written only under the class lock.
     */
    public static Boolean foreground;

    /**
     * A null value counts as background; copying the field to a local reads it once, so the null
     * check and the unboxing see the same value.
     */
    public static boolean isForeground() {
        Boolean foreground = SdkStateChecker.foreground;
        return foreground != null && foreground;
    }

    /**
     * Called with each flip of the foreground state; the call is posted through
     * ImmediateDispatcher rather than made inside the lifecycle callback.
     */
    public interface ForegroundListener {
        void onForegroundChanged(boolean isForeground);
    }

    /**
     * The Pre and Post hooks do nothing; only the classic events are forwarded. Each forwarding
     * loop sits in a try, so an exception from one callback is logged and ends the rest of that
     * loop instead of reaching the framework.
     */
    public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * hashCode values of activities that have started and not yet stopped; an empty set means
         * background.
         */
        public final Set<Integer> startedActivityHashes = new HashSet<Integer>(8);
        public Map<String, Application.ActivityLifecycleCallbacks> callbacks
                = new HashMap<String, Application.ActivityLifecycleCallbacks>(2);
        public Map<String, ForegroundListener> foregroundListeners
                = new HashMap<String, ForegroundListener>(2);

        /**
         * Posts only when the recomputed value differs from the stored one. Starting a second
         * activity, or stopping one of two, reports nothing. Example: when the set goes from {a}
         * to {}, nowForeground is false against a stored true, so listeners receive false. The
         * first call always reports, because the stored value is null.
         */
        public final void notifyForegroundChanged() {
            final boolean nowForeground;
            boolean foregroundChanged;
            // The class lock keeps the read, compare and write of the static flag together when
            // several threads call in.
            synchronized (SdkStateChecker.class) {
                nowForeground = !startedActivityHashes.isEmpty();
                foregroundChanged = foreground == null || nowForeground != foreground;
                foreground = nowForeground;
            }
            if (foregroundChanged) {
                // nowForeground is a final local, so each posted task reports the value computed
                // for its own change.
                ImmediateDispatcher.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ForegroundListener listener : foregroundListeners.values()) {
                            listener.onForegroundChanged(nowForeground);
                        }
                    }
                });
            }
        }

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPreStarted(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                int hash = activity.hashCode();
                // A repeated start for a hash already in the set leaves the foreground state
                // alone, but the callbacks still get the event.
                if (!startedActivityHashes.contains(hash)) {
                    startedActivityHashes.add(hash);
                    notifyForegroundChanged();
                }
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityStarted(activity);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
        }

        @Override
        public void onActivityPreResumed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityResumed(activity);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityPaused(activity);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostPaused(Activity activity) {
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                int hash = activity.hashCode();
                // Only a hash recorded at start is removed and reported, so a stop with no
                // matching start changes nothing.
                if (startedActivityHashes.contains(hash)) {
                    startedActivityHashes.remove(hash);
                    notifyForegroundChanged();
                }
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityStopped(activity);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostStopped(Activity activity) {
        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                for (Application.ActivityLifecycleCallbacks callback : callbacks.values()) {
                    callback.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("ActivityLifecycleFactory", "", e);
            }
        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {
        }
    }
}
