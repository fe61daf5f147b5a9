/*
 * Picks the focus on the phone login screen: the password field when a phone number is already
 * entered, otherwise the phone field itself.
 */
package account.login.listeners;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

import account.databinding.PhoneLoginBaseBinding;

public final class PhoneFocusRunnable implements Runnable {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneFocusRunnable(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CharSequence text = activity.getDataBinding().phoneInput.getText();
        // Unlike the email variant, an empty field still receives focus here.
        boolean hasPhoneNumber = text.length() > 0;
        PhoneLoginBaseBinding binding = activity.getDataBinding();
        (hasPhoneNumber ? binding.passwordInput : binding.phoneInput).requestFocus();
    }
}
