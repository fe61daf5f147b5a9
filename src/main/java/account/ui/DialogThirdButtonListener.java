package account.ui;

import android.view.View;

import java.util.Objects;

/**
 * Click handler for the cancel button. It closes the dialog before notifying the listener.
 */
public final class DialogThirdButtonListener implements View.OnClickListener {
    public final AccountLoginDialog.DialogBuilder builder;
    public final AccountLoginDialog dialog;

    public DialogThirdButtonListener(AccountLoginDialog.DialogBuilder dialogBuilder, AccountLoginDialog accountLoginDialog) {
        this.builder = dialogBuilder;
        this.dialog = accountLoginDialog;
    }

    @Override
    public final void onClick(View view) {
        AccountLoginDialog.DialogBuilder dialogBuilder = this.builder;
        AccountLoginDialog accountLoginDialog = this.dialog;
        Objects.requireNonNull(dialogBuilder);
        accountLoginDialog.dismiss();
        AccountLoginDialog.DialogButtonListener dialogButtonListener = dialogBuilder.listener;
        if (dialogButtonListener != null) {
            // The cancel button reports onThirdButtonClick.
            dialogButtonListener.onThirdButtonClick();
        }
    }
}
