/*
 * Handles the back control on the email registration screen. It logs a full-screen click named
 * back with the policy-agreement flag, reports a page event, then closes the activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import account.analytics.access.AccountStatistics;

/**
 * 返回
 */
public final class EmailRegisterBackClickListener implements View.OnClickListener {
    public final AccountSdkRegisterEmailActivity activity;

    public EmailRegisterBackClickListener(AccountSdkRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_REGISTER, "back", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3");
        // Both analytics calls run before finish, so they are issued even though the screen closes
        // right away.
        activity.finish();
    }
}
