/*
 * Handles dismissing the quick bind dialog. Like the confirm listener, it only calls the
 * fragment's bind scene report and does no navigation itself.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;

public final class QuickBindDismissClickListener implements View.OnClickListener {
    public final QuickBindDialogFragment fragment;

    public QuickBindDismissClickListener(QuickBindDialogFragment quickBindDialogFragment) {
        this.fragment = quickBindDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.reportBindScene();
    }
}
