/*
 * Wraps the activity in a weak reference that is not kept; the label, code and scene are not
 * stored, so instances hold no state.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTextCodeHolder {

    public ActivityTextCodeHolder(Activity activity, String label, int code, String scene) {
        new WeakReference<>(activity);
    }
}
