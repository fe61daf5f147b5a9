/*
 * Removes a finished LoginEventHandler from the callback list stored for one Activity in
 * ActivityCallbackRegistry, and does nothing when the map or that activity's list is absent. The
 * activity's key stays in the map even if its list becomes empty.
 */
package account.session;

import android.app.Activity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityDestroyListener implements LoginEventHandler.OnFinishListener {
    public final Activity activity;

    public ActivityDestroyListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(final LoginEventHandler loginEventHandler) {
        ConcurrentHashMap<Activity, ArrayList<LoginEventHandler>> concurrentHashMap = ActivityCallbackRegistry.activityEvents;
        ArrayList<LoginEventHandler> arrayList = concurrentHashMap == null ? null : concurrentHashMap.get(activity);
        if (arrayList == null) {
            return;
        }
        arrayList.remove(loginEventHandler);
    }
}
