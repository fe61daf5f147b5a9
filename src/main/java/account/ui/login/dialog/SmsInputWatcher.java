/*
 * Text watcher for AccountSdkSmsInputFragment that asks the fragment to refresh its get-code
 * button after every edit. Only afterTextChanged acts, so the refresh sees the finished text.
 */
package account.ui.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;

/**
 * AccountSdkSmsInputFragment 输入监听，输入变化后刷新"获取验证码"按钮
 */
public final class SmsInputWatcher implements TextWatcher {
    private final AccountSdkSmsInputFragment fragment;

    public SmsInputWatcher(final AccountSdkSmsInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateGetSmsButton();
    }
}
