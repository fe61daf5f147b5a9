/*
 * Click handler for a positive button. It passes the click to the builder's listener, if one is
 * set, and then closes the dialog.
 */
package app.vip.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3;

public final class Alert3PositiveClickListener implements View.OnClickListener {
    public final CommonAlertDialog3.Builder builder;
    public final Dialog dialog;

    public Alert3PositiveClickListener(CommonAlertDialog3.Builder commonAlertDialog3Builder, Dialog dialog) {
        this.builder = commonAlertDialog3Builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener listener = this.builder.listener;
        if (listener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, so the listener sees a positive-button press.
            listener.onClick(this.dialog, -1);
        }
        // Dismissal runs after the callback whether or not a listener exists, so a listener cannot
        // keep the dialog open.
        this.dialog.dismiss();
    }
}
