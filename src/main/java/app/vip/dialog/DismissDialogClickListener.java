/*
 * Click handler that dismisses the given CommonAlertDialog; it accepts the builder argument but
 * does not keep it.
 */
package app.vip.dialog;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.CommonAlertDialog;

public class DismissDialogClickListener implements View.OnClickListener {
    public final CommonAlertDialog dialog;

    public DismissDialogClickListener(CommonAlertDialog.Builder builder, CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        dialog.dismiss();
    }
}
