/*
 * Moves focus to the email login screen's password field once the email field already holds text;
 * with an empty email field, focus is left where it is.
 */
package account.login.listeners;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;


public final class EmailFocusRunnable implements Runnable {
    public final AccountSdkLoginEmailActivity activity;

    public EmailFocusRunnable(AccountSdkLoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CharSequence text = activity.getDataBinding().emailInput.getText();
        if (text.length() > 0) {
            activity.getDataBinding().passwordInput.requestFocus();
        }
    }
}
