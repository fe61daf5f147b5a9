/*
 * Keeps the activity behind a weak reference so this holder does not keep it alive; the flag is
 * not stored. Callers must null-check activityRef.get().
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityFlagRef {

    public WeakReference<Activity> activityRef;

    public ActivityFlagRef(Activity activity, boolean flag) {
        activityRef = new WeakReference<>(activity);
    }
}
