/*
 * Runnable that adds up the nickname and platform-name line counts of one row and raises the
 * adapter's shared layout mode to that total, requesting a relayout so rows can take a two-line
 * form.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;

/**
 * 个人历史第三方登录显示双行
 *
 */
public final class LineCountRunnable implements Runnable {

    public final AccountSdkRecentViewModel.RecentViewHolder holder;
    public final AccountSdkRecentViewModel.RecentHistoryAdapter owner;

    public LineCountRunnable(AccountSdkRecentViewModel.RecentViewHolder holder, AccountSdkRecentViewModel.RecentHistoryAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // getLineCount is zero until a TextView has been laid out, so this total only means
        // something after layout.
        int currentTableRow = holder.getNickNameView().getLineCount() + holder.getPlatformNameView().getLineCount();
        // The layout mode only grows: 1+2=3 over a stored 2 sets 3 and relayouts this item, while
        // a later 1+1=2 changes nothing.
        if (currentTableRow > owner.getLayoutMode()) {
            owner.setLayoutMode(currentTableRow);
            holder.itemView.requestLayout();
        }
    }
}
