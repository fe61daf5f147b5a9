/*
 * Shows or hides the phone login screen's password text as a check control toggles. It hands the
 * checked state and the password input to the same utility the email screen uses.
 */
package account.login.listeners;

import android.widget.CompoundButton;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

import account.sdk.util.AccountSdkUtils;

public final class PhoneCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneCheckChangeListener(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AccountSdkUtils.togglePasswordVisibility(activity, isChecked, activity.getDataBinding().passwordInput);
    }
}
