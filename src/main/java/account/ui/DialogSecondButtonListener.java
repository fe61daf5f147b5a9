/*
 * Click handler for the confirm button in AccountLoginDialog. It dismisses the dialog first and
 * then calls onFirstButtonClick on the builder's listener, if one is set. The listener is read at
 * click time.
 */
package account.ui;

import android.view.View;

import java.util.Objects;

public final class DialogSecondButtonListener implements View.OnClickListener {
    public final AccountLoginDialog.DialogBuilder builder;
    public final AccountLoginDialog dialog;

    public DialogSecondButtonListener(AccountLoginDialog.DialogBuilder dialogBuilder, AccountLoginDialog accountLoginDialog) {
        this.builder = dialogBuilder;
        this.dialog = accountLoginDialog;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(builder);
        dialog.dismiss();
        AccountLoginDialog.DialogButtonListener dialogButtonListener = builder.listener;
        if (dialogButtonListener != null) {
            dialogButtonListener.onFirstButtonClick();
        }
    }
}
