/*
 * Handles the clear control on the recent-accounts screen. It refreshes history for the session,
 * then shrinks the list when few entries remain. The clear text is enabled only while a pending
 * history entry exists, and an empty list closes the screen.
 */
package account.login.listeners;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.util.login.LoginSession;

import account.analytics.access.AccountStatistics;

public final class RecentClearClickListener implements View.OnClickListener {
    public final AccountSdkLoginRecentActivity activity;
    /**
     * Adapter backing the screen's list; its item count after the refresh decides the layout
     * changes below.
     */
    public final AccountSdkRecentViewModel.RecentHistoryAdapter adapter;
    public final LoginSession loginSession;

    public RecentClearClickListener(AccountSdkLoginRecentActivity activity, LoginSession loginSession, AccountSdkRecentViewModel.RecentHistoryAdapter recentHistoryAdapter) {
        this.activity = activity;
        this.loginSession = loginSession;
        this.adapter = recentHistoryAdapter;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkRecentViewModel model = activity.getLoginViewModel();
        Context context = view.getContext();
        model.refreshHistory(context, null, loginSession);
        int itemCount = adapter.getItemCount();
        // With three or fewer items, the list's max height is set to 0 and the mask is hidden.
        // With four items, both are left as they were.
        if (itemCount <= 3) {
            activity.getDataBinding().recyclerView.setMaxHeight(0);
            activity.getDataBinding().recentMask.setVisibility(View.GONE);
        }
        activity.getDataBinding().clearHistoryText.setEnabled(activity.getLoginViewModel().getPendingHistoryBean() != null);
        if (adapter.getItemCount() == 0) {
            activity.finish();
        }
        AccountStatistics.logFullClickWithDefaults(ScreenName.RECENT, "clear", activity.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
    }
}
