/*
 * Dismisses the loading dialog through the activity, then drops the reference. A later show then
 * builds a fresh dialog instead of reusing this one.
 */
package account.flow;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class ResetLoadingDialogRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        activity.dismissLoadingDialog();
        activity.loadingDialog = null;
    }

    public ResetLoadingDialogRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
