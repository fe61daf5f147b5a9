/*
 * Sends the user to the app market listing and then closes the upgrade dialog.
 */
package app.webview.protocol.action;

import android.view.View;

import app.webh5.module.WebUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UpgradeGotoClickListener implements View.OnClickListener {
    public final UpdateDialogHandler.UpdateDialogFragment upgradeFragment;

    public UpgradeGotoClickListener(UpdateDialogHandler.UpdateDialogFragment upgradeFragment) {
        this.upgradeFragment = upgradeFragment;
    }

    @Override
    public final void onClick(View view) {
        UpdateDialogHandler.UpdateDialogFragment fragment = this.upgradeFragment;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The package name is read from the tapped view's context, so the listing opened is this
        // app's own.
        WebUtils.openAppMarket(view.getContext(), view.getContext().getPackageName());
        // The fragment closes after the market has been asked to open.
        fragment.dismiss();
    }
}
