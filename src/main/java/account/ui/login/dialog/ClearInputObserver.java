/*
 * Empties the SmsVerifyFragment's code input on each change of the observed LiveData; the emitted
 * value itself is ignored.
 */
package account.ui.login.dialog;

import android.widget.EditText;

import androidx.lifecycle.Observer;

/**
 * SmsVerifyFragment 中清空验证码输入框的监听
 */
final class ClearInputObserver implements Observer {
    private final SmsVerifyFragment fragment;

    ClearInputObserver(final SmsVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        EditText editText = fragment.etInputCode;
        // An emission that arrives while the fragment holds no input field does nothing.
        if (editText != null) {
            editText.setText("");
        }
    }
}
