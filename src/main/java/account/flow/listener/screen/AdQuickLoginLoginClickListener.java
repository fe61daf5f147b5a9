/*
 * Handles the login button of the ad quick login popup: it starts the policy check with a
 * QuickLoginPopUpAction, then logs the click.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginPopUpAction;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class AdQuickLoginLoginClickListener implements View.OnClickListener {
   public final AdQuickLoginFragment fragment;

   public AdQuickLoginLoginClickListener(AdQuickLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // The cast assumes the host is a BaseAccountSdkActivity; when the fragment is detached this
      // is null and the click is ignored without logging.
      BaseAccountSdkActivity activity = (BaseAccountSdkActivity) fragment.getActivity();
      if (activity != null) {
         fragment.getRuleViewModel().checkPolicy(activity, new QuickLoginPopUpAction(fragment, activity));
         // This runs after checkPolicy is called, so the logged acceptance flag is whatever that
         // call left.
         AccountStatistics.logPopUpClick(ScreenName.QUICK, "login", fragment.getRuleViewModel().isPolicyAccepted(), MobileOperator.getStaticsOperatorName(fragment.getMobileOperator()), null,
               null, 48);
      }
   }
}
