/*
 * Click listener tied to one SSO account entry; each click passes that entry to the SSO item
 * listener held by the recent view model.
 */
package app.account.ui.adapter;

import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;

/**
 * 最新登录的SSO账号
 *
 */
public final class SsoItemClickListener implements View.OnClickListener {

    public final AccountSdkRecentViewModel viewModel;
    public final AccountSdkLoginSsoCheckBean.DataBean dataBean;

    public SsoItemClickListener(AccountSdkRecentViewModel viewModel, AccountSdkLoginSsoCheckBean.DataBean dataBean) {
        this.viewModel = viewModel;
        this.dataBean = dataBean;
    }

    @Override
    public final void onClick(View view) {
        // Read at click time with no null check, so a listener must be set on the view model
        // before the item can be clicked.
        AccountSdkRecentViewModel.OnSsoItemListener onSsoItemListener = viewModel.getSsoItemListener();
        onSsoItemListener.onSsoItemSelected(dataBean);
    }
}
