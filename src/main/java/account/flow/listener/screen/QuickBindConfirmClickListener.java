/*
 * Handles the quick bind dialog's confirm button. The click only asks the dialog fragment to
 * report its bind scene and does no other work here.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;

public final class QuickBindConfirmClickListener implements View.OnClickListener {
    public final QuickBindDialogFragment fragment;

    public QuickBindConfirmClickListener(QuickBindDialogFragment quickBindDialogFragment) {
        this.fragment = quickBindDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.reportBindScene();
    }
}
