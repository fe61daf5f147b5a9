/*
 * Dialog listener for the email verify activity: the first button resends the code, the second
 * finishes with result code 101, and the third does nothing.
 */
package ui.verify;

import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;

import account.ui.AccountLoginDialog;

public final class EmailVerifyCallback implements AccountLoginDialog.DialogButtonListener {

    public final AccountSdkVerifyEmailActivity activity;

    public EmailVerifyCallback(AccountSdkVerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSecondButtonClick() {
        // The result is set before finish so the calling screen receives 101.
        this.activity.setResult(101);
        this.activity.finish();
    }

    @Override
    public void onFirstButtonClick() {
        this.activity.resendVerifyCode();
    }

    @Override
    public void onThirdButtonClick() {
    }
}
