/*
 * Dialog button listener whose first button reopens the bind page through the quick-bind view
 * model with the flag false. It neither dismisses the dialog nor reacts to the second and third
 * buttons.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;

import account.ui.AccountLoginDialog;

public final class QuickBindSimpleCallback implements AccountLoginDialog.DialogButtonListener {

    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;

    public QuickBindSimpleCallback(AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onFirstButtonClick() {
        viewModel.openBindPage(activity, false);
    }

    /**
     * Left empty, so clicks here have no effect.
     */
    @Override
    public void onSecondButtonClick() {
    }

    @Override
    public void onThirdButtonClick() {
    }
}
