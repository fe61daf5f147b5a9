package account.ui;

import android.view.View;

import java.util.Objects;

/**
 * Click handler for the "other" button. It closes the dialog before notifying the listener.
 */
public final class DialogFirstButtonListener implements View.OnClickListener {
    public final AccountLoginDialog.DialogBuilder builder;
    public final AccountLoginDialog dialog;

    public DialogFirstButtonListener(AccountLoginDialog.DialogBuilder dialogBuilder, AccountLoginDialog accountLoginDialog) {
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
            // The "other" button reports onSecondButtonClick, not onFirstButtonClick; listeners
            // rely on this mapping.
            dialogButtonListener.onSecondButtonClick();
        }
    }
}
