/*
 * Handles the back button of the recent login page: it reports a half-screen page event, navigates
 * back, then logs the back click with the policy state.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class RecentLoginBackClickListener implements View.OnClickListener {
   public final RecentLoginFragment fragment;

   public RecentLoginBackClickListener(RecentLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.HALF_SCREEN, "14", "2", "C14A2L1S1");
      fragment.goBack();
      // This log runs after goBack, so it reads the rule view model as navigation left it.
      AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "back", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
   }
}
