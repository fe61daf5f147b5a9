/*
 * Click listener that dismisses the dialog passed at construction each time its view is clicked.
 */
package app.account.ui.dialog;

import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final AccountSdkDialog dialog;

    public DialogDismissClickListener(AccountSdkDialog.Builder builder, AccountSdkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
