/*
 * Click handler for the redeem dialog's confirm button. It forwards the click to the builder's
 * listener, if one is set, and then closes the dialog.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

public final class RedeemPositiveClickListener implements View.OnClickListener {
    public final RedeemAlertDialog.Builder builder;
    public final Dialog dialog;

    public RedeemPositiveClickListener(RedeemAlertDialog.Builder redeemAlertDialogBuilder, Dialog dialog) {
        this.builder = redeemAlertDialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener listener = this.builder.listener;
        if (listener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, and the dialog is dismissed after the
            // callback whether or not a listener exists.
            listener.onClick(this.dialog, -1);
        }
        this.dialog.dismiss();
    }
}
