/*
 * Runnable that makes the dialog's content view visible when it runs, and does nothing if that
 * view is null.
 */
package account.login.ui;

import android.view.View;

public final class ShowViewTask
implements Runnable {
    public final PermissionRequestDialog host;

    public ShowViewTask(PermissionRequestDialog host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // The field is read into a local when the task runs, so the null check and the call use
        // the same reference.
        View contentView = this.host.contentView;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
