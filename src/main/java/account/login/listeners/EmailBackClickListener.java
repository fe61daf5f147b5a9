/*
 * Handles the back button on the email login screen. It logs a back click for the email screen
 * with the activity's current policy-accepted flag, reports a full-screen page event, then
 * finishes the activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;

public final class EmailBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginEmailActivity activity;

    public EmailBackClickListener(AccountSdkLoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3");
        // Closing comes last, after both analytics calls have been made.
        activity.finish();
    }
}
