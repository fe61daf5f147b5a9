/*
 * Handles the close button of the ad single-sign-on half screen. It first asks the fragment to
 * exit with a report, then logs a pop-up close click whose screen name depends on the page being
 * shown.
 */
package account.flow.listener.screen;

import android.view.View;

import account.analytics.access.AccountStatistics;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;

public final class AdCloseClickListener implements View.OnClickListener {

    public final AdSsoLoginFragment fragment;

    public AdCloseClickListener(AdSsoLoginFragment provider) {
        this.fragment = provider;
    }

    @Override
    public final void onClick(View view) {
        fragment.exitWithReport();
        // Page 0 is logged as the SSO screen, and every other page value is logged as the history
        // screen.
        if (fragment.getPage() == 0) {
            AccountStatistics.logPopUpClick(ScreenName.SSO, "close", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        } else {
            AccountStatistics.logPopUpClick(ScreenName.HISTORY, "close", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        }
    }
}
