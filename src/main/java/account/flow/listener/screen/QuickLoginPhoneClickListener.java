/*
 * Moves the quick login screen to SMS login when the phone option is clicked. The click is
 * recorded twice, once in the access click log and once as a half-screen event with a fixed label,
 * both carrying the operator's statistics name. The fragment then opens SMS login.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;

public final class QuickLoginPhoneClickListener implements View.OnClickListener {
    public final QuickLoginFragment fragment;
    public final MobileOperator operator;

    public QuickLoginPhoneClickListener(QuickLoginFragment quickLoginFragment, MobileOperator mobileOperator) {
        this.fragment = quickLoginFragment;
        this.operator = mobileOperator;
    }

    @Override
    public final void onClick(View view) {
        account.analytics.access.AccountStatistics.logHalfClickWithDefaults(ScreenName.QUICK, "phone", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
        // This AccountStatistics is the interceptor-package class imported above, distinct from
        // the fully qualified class used on the previous line.
        AccountStatistics.reportEventWithValue(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(operator));
        fragment.openSmsLogin();
    }
}
