/*
 * Opens the help center from the quick-login screen after logging a help click tagged with the
 * carrier and the agreement flag.
 */
package account.login.listeners;

import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountStatistics;

/**
 *
 * 快捷登录 - 帮助中心
 */
public final class LoginHelpClickListener implements View.OnClickListener {
    public final AccountSdkLoginActivity activity;
    public final MobileOperator operator;

    public LoginHelpClickListener(AccountSdkLoginActivity activity,
                           MobileOperator operator) {
        this.activity = activity;
        this.operator = operator;
    }

    @Override
    public final void onClick(View view) {
        // The operator only affects the logged carrier name; it is not passed on to the help
        // center.
        AccountStatistics.logFullClickWithDefaults(ScreenName.QUICK, "help", activity.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
        Intent intent = new Intent(activity, AccountSdkHelpCenterActivity.class);
        // The intent always carries source marker 1, area code "86" and an empty phone number,
        // whatever the operator is.
        intent.putExtra("from", 1);
        intent.putExtra("areaCode", "86");
        intent.putExtra("phoneNumber", "");
        activity.startActivity(intent);
    }
}
