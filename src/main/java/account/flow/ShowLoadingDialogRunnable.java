/*
 * Shows the activity's loading dialog. It creates the dialog on first use, or when the previous
 * one is no longer showing. If the activity is finishing, its dialog is dismissed and the
 * reference cleared instead. A new dialog is built from an inflated layout whose loading view and
 * root view are stored on the dialog. It is then kept in the activity's loadingDialog field so the
 * dismiss and reset runnables can reach it.
 */
package account.flow;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkLoadingView;

import account.ui.LoadingDialog;

public final class ShowLoadingDialogRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        // A finishing activity must not show a dialog, so this path only cleans up.
        if (activity.isFinishing()) {
            activity.dismissLoadingDialog();
            activity.loadingDialog = null;
        } else {
            Dialog dialog = activity.loadingDialog;
            // A dialog that exists but is hidden is replaced by a new one rather than shown again.
            if (dialog == null || !dialog.isShowing()) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LoadingDialog loadingDialog = new LoadingDialog(activity, R.style.accountsdk_dialog_disable_dim);
                // Neither outside taps nor the back key close the dialog, so it goes away only
                // through the dismissal calls.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                View view = inflater.inflate(R.layout.accountsdk_login_loading_layout, null);
                loadingDialog.loadingView = (AccountSdkLoadingView) view.findViewById(R.id.accountsdk_loading);
                loadingDialog.contentView = view;
                activity.loadingDialog = loadingDialog;
            }
            // Both paths reach this line with a non-null dialog. Showing one that is already
            // visible keeps it up.
            activity.loadingDialog.show();
        }
    }

    public ShowLoadingDialogRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
