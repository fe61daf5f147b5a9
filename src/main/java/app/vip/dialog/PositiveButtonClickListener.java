/*
 * Click handler for a positive button. It forwards the click to the builder's positive listener,
 * if one is set, and then dismisses the dialog.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2;

public final class PositiveButtonClickListener implements View.OnClickListener {
    public final CommonAlertDialog2.Builder builder;
    public final Dialog dialog;

    public PositiveButtonClickListener(CommonAlertDialog2.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener positiveListener = this.builder.positiveListener;
        if (positiveListener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, and dismissal follows the callback either
            // way, so a listener cannot keep the dialog open.
            positiveListener.onClick(this.dialog, -1);
        }
        this.dialog.dismiss();
    }
}
