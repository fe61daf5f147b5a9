/*
 * Closes the held dialog whenever the view it is attached to is clicked, without reading any
 * picker state.
 */
package account.ui.datepicker;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
