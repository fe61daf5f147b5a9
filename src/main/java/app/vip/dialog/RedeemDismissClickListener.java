/*
 * Click handler that closes the redeem dialog; the builder is only checked for null, and no
 * callback from it runs.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog;

import java.util.Objects;

public final class RedeemDismissClickListener implements View.OnClickListener {
    public final RedeemAlertDialog.Builder builder;
    public final Dialog dialog;

    public RedeemDismissClickListener(RedeemAlertDialog.Builder redeemAlertDialogBuilder, Dialog dialog) {
        this.builder = redeemAlertDialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException when no builder was given, so in that case the dialog stays
        // open.
        Objects.requireNonNull(this.builder);
        this.dialog.dismiss();
    }
}
