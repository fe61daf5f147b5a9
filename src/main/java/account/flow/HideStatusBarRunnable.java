/*
 * Hides the window's status-bar background view when run. The lookup yields null when the window
 * has no such view, and then nothing changes.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

public final class HideStatusBarRunnable implements Runnable {
    public final BaseAccountSdkActivity activity;

    @Override
    public final void run() {
        View view = activity.findViewById(android.R.id.statusBarBackground);
        if (view != null) {
            // INVISIBLE keeps the view's layout space.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public HideStatusBarRunnable(BaseAccountSdkActivity activity) {
        this.activity = activity;
    }
}
