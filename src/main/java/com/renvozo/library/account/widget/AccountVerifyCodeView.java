/*
 * Wraps one centred, single-line numeric edit text in a frame and watches its text. The length
 * filter caps input at CODE_LENGTH, so the watcher can report the code as soon as the field holds
 * that many characters. The listener is optional and can be set at any time.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Verification code input: a digit field of {@link #CODE_LENGTH} characters that tells its
 * listener once the code is complete.
 */
public class AccountVerifyCodeView extends FrameLayout {

    public static final int CODE_LENGTH = 4;

    public interface OnVerifyCodeCompleteListener {
        void onVerifyCodeComplete(String verifyCode);
    }

    private final AccountSdkVerifyCodeEditText editText;
    private OnVerifyCodeCompleteListener listener;

    public AccountVerifyCodeView(Context context) {
        this(context, null);
    }

    public AccountVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new AccountSdkVerifyCodeEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Applies to pasted text as well as typed text: pasting 123456 into the empty field leaves
        // 1234.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that ends at full length, so deleting the last digit and
                // typing it again calls the listener a second time. With no listener, the text
                // still changes but nothing is reported.
                if (listener != null && s.length() == CODE_LENGTH) {
                    listener.onVerifyCodeComplete(s.toString());
                }
            }
        });
    }

    public AccountSdkVerifyCodeEditText getEditText() {
        return editText;
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnVerifyCodeCompleteLister(OnVerifyCodeCompleteListener listener) {
        this.listener = listener;
    }
}
