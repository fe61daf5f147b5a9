/*
 * Opens the help center from the email registration screen after logging a help click, passing
 * source marker 5 and the email currently typed in.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;
import account.analytics.access.AccountStatistics;

/**
 * 帮助中心
 */
public final class  EmailRegisterHelpClickListener implements View.OnClickListener{
    public final AccountSdkRegisterEmailActivity activity;

    public EmailRegisterHelpClickListener(AccountSdkRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the other registration clicks, the agreement flag is logged as null here, and the
        // last argument is 60 rather than 56.
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_REGISTER, "help", null, null, null, null, 60);
        String email = activity.getEmail();
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        intent.putExtra("from", 5);
        intent.putExtra("email", email);
        activity.startActivity(intent);
    }
}
