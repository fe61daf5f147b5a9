/*
 * Handles the register button on the email registration screen. It logs the click, then validates
 * the typed email and password and checks network availability. Only when all three pass does it
 * ask the rule view model to confirm the policy, then hands off to a PasswordStrengthCheck built
 * from the activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.login.PasswordStrengthCheck;
import com.renvozo.library.account.analytics.ScreenName;
import account.analytics.access.AccountStatistics;
import account.login.action.AccountRecoveryHelper;
import account.sdk.util.AccountSdkUtils;

/**
 * 注册
 */
public final class EmailRegisterSubmitClickListener implements View.OnClickListener {
    public final AccountSdkRegisterEmailActivity activity;

    public EmailRegisterSubmitClickListener(AccountSdkRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logFullClickWithDefaults(ScreenName.EMAIL_REGISTER, "register", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
        // The && chain short-circuits, so the first failing check stops the rest; a bad email
        // skips both the password and network checks.
        if (AccountSdkUtils.checkEmail(activity, activity.getEmail()) && AccountSdkUtils.checkPassword(activity, activity.getPassword(), false) && AccountRecoveryHelper.checkNetwork(activity, true)) {
            activity.getRuleViewModel().checkPolicyDialog(activity, true, new PasswordStrengthCheck(activity));
        }
    }
}
