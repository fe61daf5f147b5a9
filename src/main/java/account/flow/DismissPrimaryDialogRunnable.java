/*
 * Closes the activity's waiting dialog when run, and does nothing when that field is null. The
 * reference stays set, so the same dialog can be shown again.
 */
package account.flow;

import android.app.Dialog;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class DismissPrimaryDialogRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        Dialog dialog = activity.waitingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public DismissPrimaryDialogRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
