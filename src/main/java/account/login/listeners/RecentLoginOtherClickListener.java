/*
 * Handles the login-other control on the recent-accounts screen. It logs the click, then hands the
 * activity and the stored login session to the view model's loginByRecent.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.util.login.LoginSession;

import account.analytics.access.AccountStatistics;

public final class RecentLoginOtherClickListener implements View.OnClickListener {
    public final AccountSdkLoginRecentActivity activity;
    /**
     * Session given at construction and forwarded unchanged to the view model on each click.
     */
    public final LoginSession loginSession;

    public RecentLoginOtherClickListener(AccountSdkLoginRecentActivity activity, LoginSession loginSession) {
        this.activity = activity;
        this.loginSession = loginSession;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "login_other", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        activity.getLoginViewModel().loginByRecent(activity, null, loginSession);
    }
}
