/*
 * Handles the close button of the ad quick login popup: it reports a scene event, navigates back,
 * then logs the popup click.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class AdQuickLoginCloseClickListener implements View.OnClickListener {
   public final AdQuickLoginFragment fragment;

   public AdQuickLoginCloseClickListener(AdQuickLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // The operator is turned into its statistics name before reporting; the string codes are
      // passed through unchanged.
      account.net.interceptor.AccountStatistics.reportEventWithValue(SceneType.AD_HALF_SCREEN, "10", "1", "C10A2L1S4", MobileOperator.getStaticsOperatorName(fragment.getMobileOperator()));
      fragment.goBack();
      // This log runs after goBack, so the policy flag is whatever the rule view model holds at
      // that point.
      AccountStatistics.logPopUpClick(ScreenName.QUICK, "close", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(fragment.getMobileOperator()), null, null,
            48);
   }
}
