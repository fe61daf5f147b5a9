/*
 * Handles the platform login screen's back button. It logs the click with the policy state, then
 * pops the fragment if the host navigator shows it on top, and otherwise finishes the activity.
 */
package account.flow.listener.screen;

import account.analytics.access.AccountStatistics;

import android.view.View;

import com.renvozo.library.account.analytics.ScreenName;


public final class BackClickListener implements View.OnClickListener {
    public final PlatformLoginFragment fragment;

    public BackClickListener(PlatformLoginFragment platformLoginFragment) {
        this.fragment = platformLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logHalfClickWithDefaults(ScreenName.PLATFORM, "back", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        LoginFlowNavigator navigator = fragment.getHostActivity();
        // A null navigator and a fragment that is not on top lead to the same result: the whole
        // activity is finished.
        if (navigator != null && navigator.isTopFragment(fragment)) {
            navigator.popFragment();
        } else {
            fragment.finishActivity();
        }
    }
}
