/*
 * Handles the "login other" action on the recent login page: it logs the click, then calls the
 * recent view model's loginByRecent with a context, the fragment and its login session.
 */
package account.flow.listener.screen;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.analytics.ScreenName;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class RecentLoginOtherClickListener implements View.OnClickListener {
   public final RecentLoginFragment fragment;
   public final View view;

   /**
    * The view is captured at construction, and its context, not the clicked view's, is passed to
    * the model.
    */
   public RecentLoginOtherClickListener(RecentLoginFragment fragment, View view) {
      this.fragment = fragment;
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullParameter(view, "$view");
      // The click is logged first, so it is recorded even if the login call throws.
      AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "login_other", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
      AccountSdkRecentViewModel model = fragment.getLoginViewModel();
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "view.context");
      model.loginByRecent(context, fragment, fragment.getLoginSession());
   }
}
