/*
 * Switches the email screen's password field between shown and hidden text when a check control
 * toggles, passing the new checked state and the activity's password input to a shared utility.
 */
package account.login.listeners;

import android.widget.CompoundButton;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;

import account.sdk.util.AccountSdkUtils;

public final class EmailCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountSdkLoginEmailActivity activity;

    public EmailCheckChangeListener(AccountSdkLoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AccountSdkUtils.togglePasswordVisibility(activity, isChecked, activity.getDataBinding().passwordInput);
    }
}
