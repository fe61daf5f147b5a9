/*
 * Click handler that calls e1(false, false) on the stored VipSubFragment and drops any Throwable
 * it throws, so a failure there never leaves the click handler.
 */
package app.vip.banner;

import android.content.DialogInterface;

/**
 * Dismisses the fragment when the dialog button is clicked
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final VipSubFragment host;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VipSubFragment fragment = this.host;
        try {
            fragment.e1(false, false);
        } catch (Throwable throwable) {
            // Ignored
        }
    }

    public DialogDismissListener(VipSubFragment host) {
        this.host = host;
    }
}
