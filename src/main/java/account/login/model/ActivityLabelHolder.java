/*
 * Keeps only the label in a public field; the activity goes into a weak reference that is not
 * kept, and the scene is not stored.
 */
package account.login.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityLabelHolder {

    public String label;

    public ActivityLabelHolder(Activity activity, String label, String scene) {
        new WeakReference<>(activity);
        this.label = label;
    }
}
