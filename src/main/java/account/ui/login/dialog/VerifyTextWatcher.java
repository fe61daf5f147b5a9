/*
 * After each edit of the SmsVerifyFragment code input, sets the verify button's enabled state and
 * notifies it as a StateChangeListener. Both depend on whether the text has at least four
 * characters; at that length it also calls requestSmsCode(false).
 */
package account.ui.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import account.ui.StateChangeListener;

/**
 * SmsVerifyFragment 中验证码输入框的监听
 */
final class VerifyTextWatcher implements TextWatcher {
    private final SmsVerifyFragment fragment;

    VerifyTextWatcher(final SmsVerifyFragment fragment) {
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
        ((StateChangeListener) fragment.btnStartVerify).onStateChanged(s.length() >= 4);
        fragment.btnStartVerify.setEnabled(s.length() >= 4);
        // Typing the fourth character gives length 4, which enables the button and makes the
        // request; any later edit that leaves four or more characters makes the request again.
        if (s.length() >= 4) {
            fragment.requestSmsCode(false);
        }
    }
}
