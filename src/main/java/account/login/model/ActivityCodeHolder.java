/*
 * Takes an activity and an integer code but keeps no fields, so instances carry no state.
 */
package account.login.model;

import android.app.Activity;

public class ActivityCodeHolder {

    public ActivityCodeHolder(Activity activity, int code) {
    }
}
