/*
 * Handles the quick-login button. It passes the rule view model's policy check a callback that
 * starts quick login with the carrier fixed at construction, then logs the click.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountStatistics;

/**
 *
 * 快捷登录
 */
public final class QuickLoginClickListener implements View.OnClickListener {
    public final AccountSdkLoginActivity activity;
    public final MobileOperator operator;

    public QuickLoginClickListener(AccountSdkLoginActivity activity,
                            MobileOperator operator) {
        this.activity = activity;
        this.operator = operator;
    }

    @Override
    public final void onClick(View view) {
        activity.getRuleViewModel().checkPolicy(activity, () -> {
            activity.startQuickLogin(operator);
            // The lambda returns kotlin.Unit because checkPolicy takes a Kotlin function that
            // returns Unit.
            return kotlin.Unit.INSTANCE;
        });
        // This is read after checkPolicy returns, so the agreement flag shows that call's effect.
        AccountStatistics.logFullClickWithDefaults(ScreenName.QUICK, "login", activity.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
    }
}
