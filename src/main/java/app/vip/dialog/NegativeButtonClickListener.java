/*
 * Click handler for a negative button. It passes the click to the builder's negative listener, if
 * one is set, and then dismisses the dialog.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2;

public final class NegativeButtonClickListener implements View.OnClickListener {
    public final CommonAlertDialog2.Builder builder;
    public final Dialog dialog;

    public NegativeButtonClickListener(CommonAlertDialog2.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener negativeListener = this.builder.negativeListener;
        if (negativeListener != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE, and the dialog is closed after this callback
            // whether or not a listener exists.
            negativeListener.onClick(this.dialog, -2);
        }
        this.dialog.dismiss();
    }
}
