/*
 * Wraps the activity in a weak reference that is not kept, so instances hold no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityWeakHolder {

    public ActivityWeakHolder(Activity activity) {
        new WeakReference<>(activity);
    }
}
