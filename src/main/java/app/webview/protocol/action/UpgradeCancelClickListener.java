/*
 * Closes the upgrade dialog when its cancel button is tapped, without any other action.
 */
package app.webview.protocol.action;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class UpgradeCancelClickListener implements View.OnClickListener {
    public final UpdateDialogHandler.UpdateDialogFragment upgradeFragment;

    public UpgradeCancelClickListener(UpdateDialogHandler.UpdateDialogFragment upgradeFragment) {
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public final void onClick(View view) {
        UpdateDialogHandler.UpdateDialogFragment fragment = this.upgradeFragment;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Dismiss is the only effect, and the page gets no notice of the choice.
        fragment.dismiss();
    }
}
