/*
 * Observes quick login access parameters and passes them to the quick login view model. A null
 * value takes the failure path; a non-null value starts the login with the operator captured at
 * construction.
 */
package account.flow.listener.screen;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel;
import com.renvozo.library.account.open.MobileOperator;

import account.quicklogin.AccessParams;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class QuickLoginResultObserver implements Observer {
   public final QuickLoginFragment fragment;
   public final BaseAccountSdkActivity activity;
   public final MobileOperator currentOperator;

   public QuickLoginResultObserver(QuickLoginFragment fragment, BaseAccountSdkActivity activity, MobileOperator currentOperator) {
      this.fragment = fragment;
      this.activity = activity;
      this.currentOperator = currentOperator;
   }

   @Override
   public final void onChanged(Object o) {
      AccessParams params = (AccessParams) o;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullParameter(activity, "$activity");
      Intrinsics.checkNotNullParameter(currentOperator, "$currentOperator");
      // The model is cast to AccountQuickLoginViewModel below, so the fragment's login view model
      // must be that type or the cast throws.
      BaseLoginRegisterViewModel model = fragment.getLoginViewModel();
      // Both branches pass the fragment's dialog item click handler to the model; the quickLogin
      // call passes null as its fourth argument.
      if (params == null) {
         ((AccountQuickLoginViewModel) model).onQuickLoginFailed(activity, fragment.getOnDialogItemClick());
      } else {
         ((AccountQuickLoginViewModel) model).quickLogin(activity, currentOperator, params, null, fragment.getOnDialogItemClick());
      }
   }
}
