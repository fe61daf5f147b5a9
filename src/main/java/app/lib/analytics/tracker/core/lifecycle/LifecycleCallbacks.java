/*
 * Feeds activity starts and stops into the shared SessionManager held by ActivityTaskProvider. A
 * start is counted only when its activity hash is new to activityHashes; each stop builds an
 * ActivityTaskParam from the task id, hash, class name and current time and hands it to
 * stopSession. Both callbacks hold the lock on activityHashes, so a start and a stop from these
 * callbacks never interleave.
 */
package app.lib.analytics.tracker.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;

import analytics.session.ActivityTaskParam;
import analytics.session.SessionManager;

/**
 * 按活动计数开关会话：活动可见时计入，最后一个活动停止时由 {@link SessionManager#stopSession} 结束会话。
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityStarted(Activity activity) {
        SessionManager manager = ActivityTaskProvider.i;
        synchronized (manager.activityHashes) {
            // add returns false for a hash already in the set, so an activity started twice while
            // its hash stays in the set raises activityCount by 1, not 2.
            if (manager.activityHashes.add(activity.hashCode())) {
                manager.activityCount.incrementAndGet();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SessionManager manager = ActivityTaskProvider.i;
        ActivityTaskParam param = new ActivityTaskParam(activity.getTaskId(), 2, activity.hashCode(),
                activity.getClass().getName(), null, System.currentTimeMillis());
        synchronized (manager.activityHashes) {
            manager.stopSession(param);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
