/*
 * Handles the clear control on the recent login page. If the history list is already empty it asks
 * the host to pop the fragment; it then refreshes the history, updates whether the clear text is
 * enabled, and logs the click.
 */
package account.flow.listener.screen;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.analytics.ScreenName;

import account.analytics.access.AccountStatistics;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RecentClearClickListener implements View.OnClickListener {
   public final AccountSdkRecentViewModel.RecentHistoryAdapter adapter;
   public final RecentLoginFragment fragment;
   public final View view;

   public RecentClearClickListener(AccountSdkRecentViewModel.RecentHistoryAdapter adapter, RecentLoginFragment fragment, View view) {
      this.adapter = adapter;
      this.fragment = fragment;
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      Intrinsics.checkNotNullParameter(adapter, "$adapter");
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullParameter(view, "$view");
      // The pop request does not return early, so the refresh, the enabled update and the logging
      // still run afterwards.
      if (adapter.getItemCount() == 0) {
         FragmentActivity activity = fragment.getActivity();
         // Only hosts that implement LoginFlowNavigator can pop the fragment; other activities
         // leave it in place.
         if (activity != null && activity instanceof LoginFlowNavigator) {
            ((LoginFlowNavigator) activity).popFragment(fragment);
         }
      }
      AccountSdkRecentViewModel model = fragment.getLoginViewModel();
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "view.context");
      model.refreshHistory(context, fragment, fragment.getLoginSession());
      // The clear text stays enabled only while the view model still holds a pending history bean
      // after the refresh.
      fragment.getDataBinding().clearHistoryText.setEnabled(fragment.getLoginViewModel().getPendingHistoryBean() != null);
      AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "clear", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
   }
}
