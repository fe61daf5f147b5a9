/*
 * Handles the confirm button of the modal dialog. It sends the dialog's data to DialogProtocol
 * marked as not cancelled, then closes the fragment without the dismiss notification.
 */
package app.webview.protocol.action;

import android.view.View;

import com.renvozo.webview.protocol.DialogProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class DialogOkClickListener implements View.OnClickListener {

    public final DialogProtocol.ModalDialogFragment dialogFragment;

    public DialogOkClickListener(DialogProtocol.ModalDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        onConfirm(this.dialogFragment);
    }

    private static final void onConfirm(DialogProtocol.ModalDialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        DialogProtocol.DialogData dialogData = dialog.dialogData;
        DialogProtocol protocol = dialog.protocol;
        // A result is sent only when both the data and the protocol exist. Otherwise the dialog
        // just closes.
        if (dialogData != null) {
            if (protocol != null) {
                // false distinguishes a confirm from the cancel path, which passes true.
                protocol.sendModalResult(dialogData, false);
            }
        }
        // The flag is cleared before dismiss, as on the cancel path, so the fragment sees it while
        // closing.
        dialog.notifyOnDismiss = false;
        dialog.dismiss();
    }
}
