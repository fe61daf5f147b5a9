/*
 * Reacts to each quick-login access result during binding. A non-null result goes, with the
 * current operator and the stored security phone, to the view model's bind check. A null result
 * counts as a failure on the fragment's shared counter.
 */
package account.flow.listener.screen;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.open.MobileOperator;

import androidx.lifecycle.Observer;

import account.quicklogin.AccessParams;

public final class QuickBindResultObserver implements Observer {
    public final QuickBindDialogFragment fragment;
    public final BaseAccountSdkActivity activity;
    public final String securityPhone;

    public QuickBindResultObserver(QuickBindDialogFragment quickBindDialogFragment, BaseAccountSdkActivity baseAccountSdkActivity, String string) {
        this.fragment = quickBindDialogFragment;
        this.activity = baseAccountSdkActivity;
        this.securityPhone = string;
    }

    @Override
    public final void onChanged(Object object) {
        AccessParams params = (AccessParams) object;
        if (params != null) {
            AccountQuickBindViewModel model = fragment.getViewModel();
            MobileOperator operator = fragment.currentOperator;
            model.checkAndBind(activity, operator, params, securityPhone);
        } else if (++fragment.failCount > 2) {
            // Repeated failures fall back to the alternative bind flow.
            fragment.getViewModel().showQuickBindFailDialog(activity);
        } else {
            // The counter is incremented before it is compared. The first and second null results
            // therefore show this toast, and the third and any later one open the fail dialog.
            fragment.showToast(fragment.requireContext().getString(R.string.accountsdk_quick_bind_fail), 0);
        }
    }
}
