/*
 * Closes the activity's loading dialog when run and does nothing if no dialog has been created
 * yet. The activity keeps its reference to the dialog afterwards.
 */
package account.flow;

import android.app.Dialog;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class DismissLoadingDialogRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        Dialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DismissLoadingDialogRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
