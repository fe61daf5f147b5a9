/*
 * Calls the phone-login activity's updateSubmitState with false after every edit of the watched
 * field; the before and on-change callbacks do nothing.
 */
package account.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

/**
 * 输入变化后通知手机号登录页（参数为 false）
 */
public final class PhoneLoginDisabledTextWatcher implements TextWatcher{
    public final AccountSdkLoginPhoneActivity activity;

    public PhoneLoginDisabledTextWatcher(AccountSdkLoginPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after the edit is applied, so the activity sees the new text when it
        // recomputes.
        activity.updateSubmitState(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
