/*
 * Holds an activity through the public weak reference activityRef, so this wrapper does not keep
 * the activity alive. The constructor taking a code, scene and phone extra stores nothing and
 * leaves activityRef null, so readers must check for null before calling get().
 */
package account.login.model;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;

import java.lang.ref.WeakReference;

public class ActivityRefWrapper {

    public WeakReference<Activity> activityRef;

    public ActivityRefWrapper(int code, SceneType scene, AccountSdkPhoneExtra phone) {
    }

    public ActivityRefWrapper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
