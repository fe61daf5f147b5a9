/*
 * Dialog button listener whose first button asks the email-register view model to request an email
 * verification code for the account name, secret and extra info captured at construction. The
 * second and third buttons do nothing.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel;

import account.ui.AccountLoginDialog;

public final class EmailRegisterCallback implements AccountLoginDialog.DialogButtonListener {

    public final AccountEmailRegisterViewModel viewModel;
    public final BaseAccountSdkActivity activity;
    public final String accountName;
    public final String secret;
    public final String extraInfo;

    public EmailRegisterCallback(AccountEmailRegisterViewModel viewModel,
            BaseAccountSdkActivity activity, String accountName, String secret, String extraInfo) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.accountName = accountName;
        this.secret = secret;
        this.extraInfo = extraInfo;
    }

    @Override public void onFirstButtonClick() {
        // The captured values are passed as given, with null for two arguments and true for the
        // flag between them.
        viewModel.requestEmailVerifyCode(activity, accountName, secret, extraInfo,
                null, true, null);
    }

    @Override public void onSecondButtonClick() {
    }

    @Override public void onThirdButtonClick() {
    }
}
