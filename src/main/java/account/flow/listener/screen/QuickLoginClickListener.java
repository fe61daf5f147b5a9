/*
 * Handles the one-tap login button on the quick login half screen. It logs the click with the
 * policy state and the operator's statistics name. It then hands a half-screen login action for
 * that operator to the rule view model's policy check rather than running it here.
 */
package account.flow.listener.screen;

import account.analytics.access.AccountStatistics;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginHalfScreenAction;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;


public final class QuickLoginClickListener implements View.OnClickListener {
    public final QuickLoginFragment fragment;
    public final MobileOperator operator;

    public QuickLoginClickListener(QuickLoginFragment quickLoginFragment, MobileOperator mobileOperator) {
        this.fragment = quickLoginFragment;
        this.operator = mobileOperator;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logHalfClickWithDefaults(ScreenName.QUICK, "login", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
        // The cast assumes the host is a BaseAccountSdkActivity. getActivity is null when the
        // fragment is detached, and in that case only the click is logged.
        BaseAccountSdkActivity activity = (BaseAccountSdkActivity) fragment.getActivity();
        if (activity != null) {
            fragment.getRuleViewModel().checkPolicy(activity, new QuickLoginHalfScreenAction(fragment, activity, operator));
        }
    }
}
