/*
 * Opens the help center from the email login screen. It hides the keyboard, logs a help click with
 * the policy-accepted flag, and starts the help activity with a "from" value and the entered email
 * as extras.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.analytics.ScreenName;

import account.analytics.access.AccountStatistics;

public final class EmailHelpClickListener implements View.OnClickListener {
    public final AccountSdkLoginEmailActivity activity;

    public EmailHelpClickListener(AccountSdkLoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideKeyboard();
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL, "help", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        String email = activity.getEmail();
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        // Each login screen passes its own "from" value: this one 6, the phone screen 4 and the
        // SMS screen 2.
        intent.putExtra("from", 6);
        intent.putExtra("email", email);
        activity.startActivity(intent);
    }
}
