/*
 * View click handler for a RetainAlertDialog: kind 1 only dismisses it, while kind 0 dismisses it
 * and then calls the dialog's positive-button listener.
 */
package unnamed;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.RetainAlertDialog;

public final class RetainAlertClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RetainAlertClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((RetainAlertDialog)target).dismiss();
                final RetainAlertDialog dialog = (RetainAlertDialog)target;
                // The call passes the dialog itself and -1, DialogInterface.BUTTON_POSITIVE, as if
                // the positive button had been pressed.
                dialog.getPositiveButtonClickListener().onClick(dialog, -1);
                break;
            case 1:
                ((RetainAlertDialog)target).dismiss();
                break;
            default:
                throw null;
        }
    }
}
