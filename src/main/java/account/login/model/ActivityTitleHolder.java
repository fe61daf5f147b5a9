/*
 * Pairs a strongly held activity with a title taken from the name argument; the label and scene
 * arguments are not stored.
 */
package account.login.model;

import android.app.Activity;

public class ActivityTitleHolder {

    public Activity activity;

    public String title;

    public ActivityTitleHolder(Activity activity, String label, String name, String scene) {
        this.activity = activity;
        this.title = name;
    }
}
