/*
 * Handles the login link on the email registration screen. It reports a page event and logs a
 * login click with the agreement flag, then finishes the registration activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import account.analytics.access.AccountStatistics;

/**
 * 登录
 */
public final class EmailRegisterLoginClickListener implements View.OnClickListener {
    public final AccountSdkRegisterEmailActivity activity;

    public EmailRegisterLoginClickListener(AccountSdkRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S4");
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_REGISTER, "login", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        // No login screen is started here; finishing only returns to whichever activity lies
        // beneath this one on the back stack.
        activity.finish();
    }
}
