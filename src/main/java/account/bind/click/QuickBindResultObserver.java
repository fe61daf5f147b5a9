/*
 * Receives the outcome of a quick token request started from the quick bind page. A non-null
 * AccessParams goes to the view model's checkAndBind together with the current mobile operator and
 * the stored phone. A null result counts as a failed attempt: it shows a toast at first, and a
 * failure dialog once the attempts pass two.
 */
package account.bind.click;

import androidx.lifecycle.Observer;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.open.MobileOperator;

import account.quicklogin.AccessParams;
import kotlin.jvm.internal.Intrinsics;

public final class QuickBindResultObserver implements Observer {
    public final AccountQuickBindActivity activity;
    public final String securityPhone;

    public QuickBindResultObserver(AccountQuickBindActivity activity, String securityPhone) {
        this.activity = activity;
        this.securityPhone = securityPhone;
    }

    @Override
    public final void onChanged(Object obj) {
        AccessParams it = (AccessParams) obj;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(securityPhone, "$securityPhone");
        if (it != null) {
            AccountQuickBindViewModel viewModel = activity.getViewModel();
            MobileOperator mobileOperator = activity.getMobileOperator();
            if (mobileOperator != null) {
                viewModel.checkAndBind(activity, mobileOperator, it, securityPhone);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
                throw null;
            }
        } else {
            // The count is incremented and stored on the activity before the check, so failures
            // add up across deliveries. Starting from 0, the first two failures show a toast, and
            // the third (count 3) shows the dialog.
            int requestMode = activity.getRequestMode() + 1;
            activity.setRequestMode(requestMode);
            if (requestMode > 2) {
                activity.getViewModel().showQuickBindFailDialog(activity);
            } else {
                activity.showToast(activity.getResources().getString(R.string.accountsdk_quick_bind_fail), 0);
            }
        }
    }
}
