/*
 * Closes the activity's prompt dialog when run, but only when it exists and is on screen. A hidden
 * or missing dialog is left alone, so a repeated run does no harm.
 */
package account.flow;

import android.app.Dialog;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class DismissSecondaryDialogRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        Dialog dialog = activity.promptDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.promptDialog.dismiss();
        }
    }

    public DismissSecondaryDialogRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
