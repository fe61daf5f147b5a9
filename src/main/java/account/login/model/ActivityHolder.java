/*
 * Takes an activity but keeps no fields, so instances carry no state.
 */
package account.login.model;

import android.app.Activity;

public class ActivityHolder {

    public ActivityHolder(Activity activity) {
    }
}
