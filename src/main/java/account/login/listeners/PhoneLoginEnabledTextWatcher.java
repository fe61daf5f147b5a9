/*
 * Mirrors the disabled watcher but passes true to updateSubmitState after each edit; which field
 * it watches is decided where it is attached.
 */
package account.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

/**
 * 输入变化后通知手机号登录页（参数为 true）
 */
public final class PhoneLoginEnabledTextWatcher implements TextWatcher {
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneLoginEnabledTextWatcher(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged reacts, so one call is made per edit, however large the edit.
        activity.updateSubmitState(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
