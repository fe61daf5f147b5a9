/*
 * Moves from quick bind to SMS bind. It reports a half-screen event tagged with the dialog's
 * current operator, then asks the host navigator to replace the quick bind dialog with a new SMS
 * bind dialog.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;

public final class QuickBindOperatorClickListener implements View.OnClickListener {
    public final QuickBindDialogFragment fragment;

    public QuickBindOperatorClickListener(QuickBindDialogFragment quickBindDialogFragment) {
        this.fragment = quickBindDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        SceneType type = SceneType.HALF_SCREEN;
        MobileOperator operator = fragment.currentOperator;
        AccountStatistics.reportEventWithValue(type, "13", "2", "C13A2L1S6", MobileOperator.getStaticsOperatorName(operator));
        LoginFlowNavigator navigator = fragment.getHostActivity();
        // Without a host navigator, the event is still reported but no replacement happens.
        if (navigator != null) {
            navigator.replaceFragment(fragment, new SmsBindDialogFragment());
        }
    }
}
