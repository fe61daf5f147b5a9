/*
 * A code entry field that keeps the caret at the end of the text and swallows a touch-down
 * arriving within 500 ms of the previous one.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 验证码输入框
 */
public class AccountSdkVerifyCodeEditText extends EditText {
    public AccountSdkVerifyCodeEditText(Context context) {
        super(context);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long lastClickTime = 0L;

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection change, from a tap or a key, is collapsed to the end, so input is only
        // appended or removed at the end.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            long timeInterval = currentTimeMillis - lastClickTime;
            // Updated even for swallowed taps. Taps at 0, 300 and 700 ms swallow both the second
            // and the third, since each gap is under 500 ms.
            lastClickTime = currentTimeMillis;
            if (timeInterval < 500) {
                // 认为是双击
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
