/*
 * Handles the phone option of the ad quick login popup: it confirms the dialog on the fragment,
 * then logs the click with the policy and operator state.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class AdQuickLoginPhoneClickListener implements View.OnClickListener {
   public final AdQuickLoginFragment fragment;

   public AdQuickLoginPhoneClickListener(AdQuickLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.onDialogConfirmed();
      // The acceptance flag is read after onDialogConfirmed returns, so it includes any change
      // that call made.
      AccountStatistics.logPopUpClick(ScreenName.QUICK, "phone", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(fragment.getMobileOperator()), null, null,
            48);
   }
}
