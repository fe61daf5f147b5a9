/*
 * Runnable that hides the activity's loading dialog and then shows the stored token string as a
 * message; it touches views, so it must run on the UI thread.
 */
package account.internal;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class ActivityRefreshTask implements Runnable {
    public final BaseAccountSdkActivity activity;
    public final String token;

    public ActivityRefreshTask(BaseAccountSdkActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        activity.dismissLoadingDialog();
        activity.showMessage(token);
    }
}
