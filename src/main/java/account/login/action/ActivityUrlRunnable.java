/*
 * Shows the given string as a short toast through ToastUtils on the main thread, first requiring
 * the activity to be non-null.
 */
package account.login.action;

import android.app.Activity;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import app.toast.ToastUtils;

public final class ActivityUrlRunnable implements Runnable {

    public final Activity activity;

    public final String url;

    public ActivityUrlRunnable(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        // Throws if activity is null, even though the toast itself does not use it.
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ToastUtils.showToastOnMainThread(false, url, Toast.LENGTH_SHORT);
    }
}
