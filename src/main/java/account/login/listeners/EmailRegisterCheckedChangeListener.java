/*
 * Shows or hides the text of the registration screen's password field whenever the bound toggle
 * changes, passing the new checked state straight to a shared utility.
 */
package account.login.listeners;

import android.widget.CompoundButton;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;

import account.sdk.util.AccountSdkUtils;

/**
 * 显示密码变化
 */
public final class EmailRegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountSdkRegisterEmailActivity activity;

    public EmailRegisterCheckedChangeListener(AccountSdkRegisterEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The field is read from the data binding on each change rather than kept in a field.
        AccountSdkUtils.togglePasswordVisibility(activity, isChecked, activity.getDataBinding().passwordInput);
    }
}
