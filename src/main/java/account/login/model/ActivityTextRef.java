/*
 * Wraps the activity in a weak reference that is not kept; the text is not stored, so instances
 * carry no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTextRef {

    public ActivityTextRef(Activity activity, String text) {
        new WeakReference<>(activity);
    }
}
