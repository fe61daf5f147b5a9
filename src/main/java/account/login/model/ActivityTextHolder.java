/*
 * Wraps the activity in a weak reference that is not kept; the text is not stored, so instances
 * hold no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTextHolder {

    public ActivityTextHolder(Activity activity, String text) {
        new WeakReference<>(activity);
    }
}
