/*
 * Handles the back button on the SSO login screen. It logs a back click with the policy-accepted
 * flag, reports a full-screen page event with this screen's codes, then finishes the activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;

public final class SsoBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginSsoActivity activity;

    public SsoBackClickListener(AccountSdkLoginSsoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.SSO, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
        // Finishing comes only after both analytics calls, in the same order as the email and
        // phone back listeners.
        activity.finish();
    }
}
