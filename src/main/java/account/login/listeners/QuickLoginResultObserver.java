/*
 * Receives the quick-login pre-authorization parameters through the activity's login view model.
 * It either reports failure or goes on with quick login, passing the activity's dialog item click
 * handler in both cases.
 */
package account.login.listeners;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel;
import com.renvozo.library.account.open.MobileOperator;
import account.quicklogin.AccessParams;

/**
 *
 * 一键登录预授权结果
 */
public final class QuickLoginResultObserver implements androidx.lifecycle.Observer {
    public final MobileOperator operator;
    public final AccountSdkLoginActivity activity;

    public QuickLoginResultObserver(AccountSdkLoginActivity activity,
                             MobileOperator operator) {
        this.activity = activity;
        this.operator = operator;
    }

    @Override
    public final void onChanged(Object o) {
        AccessParams params = (AccessParams) o;
        // The view model is fetched as the base type and cast in each branch, so it must be an
        // AccountQuickLoginViewModel or a ClassCastException is thrown.
        BaseLoginRegisterViewModel model = activity.getLoginViewModel();
        // A null value counts as failure; any non-null AccessParams goes to quickLogin with the
        // construction-time carrier and null as its fourth argument.
        if (params == null) {
            ((AccountQuickLoginViewModel) model).onQuickLoginFailed(activity, activity.getOnDialogItemClick());
        } else {
            ((AccountQuickLoginViewModel) model).quickLogin(activity, operator, params, null, activity.getOnDialogItemClick());
        }
    }
}
