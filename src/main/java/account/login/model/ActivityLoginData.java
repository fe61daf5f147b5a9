/*
 * Immutable holder whose only field is a strong reference to the activity; the label, login data
 * and scene are not stored.
 */
package account.login.model;

import android.app.Activity;

public final class ActivityLoginData {


    public final Activity activity;

    public ActivityLoginData(Activity activity, String label, String loginData, String scene) {
        this.activity = activity;
    }
}
