/*
 * Wraps the activity in a weak reference that is not kept, so instances hold no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityRefHolder {

    public ActivityRefHolder(Activity activity) {
        new WeakReference<>(activity);
    }
}
