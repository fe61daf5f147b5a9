/*
 * Click handler for views in a ReminderAlertDialog. On every click the Object target is cast to
 * that dialog type, and both kind 0 and kind 1 dismiss it.
 */
package unnamed;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.ReminderAlertDialog;

import java.util.Objects;

public final class ReminderDismissListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ReminderDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // This branch dismisses the dialog and returns normally.
            case 0:
                ((ReminderAlertDialog) target).dismiss();
                final ReminderAlertDialog dialog = (ReminderAlertDialog) target;
                Objects.requireNonNull(dialog);
                break;
            case 1:
                ((ReminderAlertDialog) target).dismiss();
                break;
            default:
                // Unknown kinds throw NullPointerException through throw null.
                throw null;
        }
    }
}
