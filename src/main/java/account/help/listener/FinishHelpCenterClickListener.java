/*
 * Finishes the AccountSdkHelpCenterActivity given to its constructor whenever the view it is set
 * on is clicked, making that view the screen's close control.
 */
package account.help.listener;

import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;

public final class FinishHelpCenterClickListener implements View.OnClickListener {

    public final AccountSdkHelpCenterActivity activity;

    public FinishHelpCenterClickListener(AccountSdkHelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
