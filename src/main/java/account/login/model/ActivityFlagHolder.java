/*
 * Wraps the activity in a weak reference that is not kept; the code and flag are not stored
 * either, so instances hold no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityFlagHolder {

    public ActivityFlagHolder(Activity activity, int code, boolean flag) {
        new WeakReference<>(activity);
    }
}
