/*
 * Handles the cancel button of the modal dialog. It reports the dialog's data to DialogProtocol
 * with the cancel flag set, then closes the fragment.
 */
package app.webview.protocol.action;

import android.view.View;

import com.renvozo.webview.protocol.DialogProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelClickListener implements View.OnClickListener {

    public final DialogProtocol.ModalDialogFragment dialogFragment;

    public DialogCancelClickListener(DialogProtocol.ModalDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        onCancel(this.dialogFragment);
    }

    private static final void onCancel(DialogProtocol.ModalDialogFragment dialog) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        DialogProtocol protocol = dialog.protocol;
        if (protocol != null) {
            // true marks this result as a cancel. The result is sent even if dialogData is null,
            // unlike the confirm path.
            protocol.sendModalResult(dialog.dialogData, true);
        }
        // The flag is cleared before dismiss so that the fragment reads the new value while
        // closing.
        dialog.notifyOnDismiss = false;
        dialog.dismiss();
    }
}
