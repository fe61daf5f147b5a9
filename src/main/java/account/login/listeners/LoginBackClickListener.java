/*
 * Handles the back control on the quick-login screen. It logs a back click and reports an event,
 * both tagged with the statistics name of the carrier supplied at construction, then closes the
 * activity.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;
import account.analytics.access.AccountStatistics;

/**
 * 返回
 */
public final class LoginBackClickListener implements View.OnClickListener {
    public final AccountSdkLoginActivity activity;
    public final MobileOperator operator;

    public LoginBackClickListener(AccountSdkLoginActivity activity,
                           MobileOperator operator) {
        this.activity = activity;
        this.operator = operator;
    }

    @Override
    public final void onClick(View view) {
        // Both analytics calls take their carrier tag from the operator fixed at construction.
        AccountStatistics.logFullClickWithDefaults(ScreenName.QUICK, "back", activity.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
        account.net.interceptor.AccountStatistics.reportEventWithValue(SceneType.FULL_SCREEN, "10", "2", "C10A2L1S4", MobileOperator.getStaticsOperatorName(operator));
        activity.finish();
    }
}
