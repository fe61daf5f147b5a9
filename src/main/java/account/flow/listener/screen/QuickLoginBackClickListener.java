/*
 * Handles the back button of the full-screen quick login page: it logs a back click with the
 * policy state and the operator, then navigates back.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class QuickLoginBackClickListener implements View.OnClickListener {
   public final QuickLoginFragment fragment;
   public final MobileOperator operator;

   /**
    * The operator is fixed at construction, so the log uses the operator known when the listener
    * was created.
    */
   public QuickLoginBackClickListener(QuickLoginFragment fragment, MobileOperator operator) {
      this.fragment = fragment;
      this.operator = operator;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      AccountStatistics.logFullClickWithDefaults(ScreenName.QUICK, "back", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(operator), null, null, 48);
      fragment.goBack();
   }
}
