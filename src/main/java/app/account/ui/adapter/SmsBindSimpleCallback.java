/*
 * Dialog button listener whose first button posts state 2 to the SMS bind view model's timer
 * state; the other two buttons do nothing.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;

import account.ui.AccountLoginDialog;

public final class SmsBindSimpleCallback implements AccountLoginDialog.DialogButtonListener {

    public final AccountSdkSmsBindViewModel viewModel;

    public SmsBindSimpleCallback(AccountSdkSmsBindViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSecondButtonClick() {

    }

    @Override
    public void onFirstButtonClick() {
        // Posts the same state that the SMS bind callback posts from its third button.
        viewModel.timerState.postValue(2);
    }

    @Override
    public void onThirdButtonClick() {

    }
}
