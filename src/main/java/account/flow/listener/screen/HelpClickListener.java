/*
 * Handles the platform login screen's help button. It logs the click with the current
 * policy-accepted state, then opens the help center with fixed arguments.
 */
package account.flow.listener.screen;

import account.analytics.access.AccountStatistics;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.analytics.ScreenName;


public final class HelpClickListener implements View.OnClickListener {
    public final PlatformLoginFragment fragment;

    public HelpClickListener(PlatformLoginFragment platformLoginFragment) {
        this.fragment = platformLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logHalfClickWithDefaults(ScreenName.PLATFORM, "help", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        AccountSdkHelpCenterActivity.Companion helpCenter = AccountSdkHelpCenterActivity.Companion;
        // The clicked view supplies the context, so this listener needs no activity lookup through
        // the fragment.
        Context context = view.getContext();
        helpCenter.start(context, 7, null);
    }
}
