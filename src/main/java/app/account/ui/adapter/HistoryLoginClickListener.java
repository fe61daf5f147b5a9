/*
 * Click listener bound to one recent-login history entry. A click hands that entry to the history
 * item listener the recent view model currently holds, so the selection logic lives in that
 * listener.
 */
package app.account.ui.adapter;

import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

/**
 * 最近登录的
 *
 */
public final class HistoryLoginClickListener implements View.OnClickListener {

    public final AccountSdkRecentViewModel viewModel;
    public final AccountSdkUserHistoryBean historyBean;

    public HistoryLoginClickListener(AccountSdkRecentViewModel viewModel, AccountSdkUserHistoryBean historyBean) {
        this.viewModel = viewModel;
        this.historyBean = historyBean;
    }

    @Override
    public final void onClick(View view) {
        AccountSdkUserHistoryBean it = this.historyBean;
        // The listener is read at click time with no null check, so the view model must have one
        // set before any click.
        AccountSdkRecentViewModel.OnHistoryItemListener onHistoryItemListener = viewModel.getHistoryItemListener();
        onHistoryItemListener.onHistoryItemSelected(it);
    }
}
