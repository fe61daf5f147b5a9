/*
 * Closes the recent-accounts login screen when its back control is tapped, then logs a back click
 * with the screen's policy-accepted flag.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity;
import com.renvozo.library.account.analytics.ScreenName;

import account.analytics.access.AccountStatistics;

public final class RecentBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginRecentActivity activity;

    public RecentBackClickListener(AccountSdkLoginRecentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        // Unlike the other back listeners, logging follows finish(), which only requests closing;
        // the activity reference is still used here.
        AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
    }
}
