/*
 * Handles the help button on the quick login screen. It logs the click tagged with the operator's
 * statistics name and the policy state, then opens the help center through its phone-taking entry
 * point using the clicked view's context.
 */
package account.flow.listener.screen;

import account.analytics.access.AccountStatistics;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;


public final class QuickLoginHelpClickListener implements View.OnClickListener {
    public final QuickLoginFragment fragment;
    public final MobileOperator operator;

    public QuickLoginHelpClickListener(QuickLoginFragment quickLoginFragment, MobileOperator mobileOperator) {
        this.fragment = quickLoginFragment;
        this.operator = mobileOperator;
    }

    @Override
    public final void onClick(View view) {
        AccountStatistics.logHalfClickWithDefaults(ScreenName.QUICK, "help", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
        AccountSdkHelpCenterActivity.Companion helpCenter = AccountSdkHelpCenterActivity.Companion;
        Context context = view.getContext();
        // All arguments are fixed. No phone number from the fragment is passed, only an empty
        // string in the last position.
        helpCenter.startWithPhone(context, 1, "86", "");
    }
}
