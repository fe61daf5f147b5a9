/*
 * An edit text that keeps touch and selection calls from failing. Touch errors are swallowed,
 * selection indexes are clamped to the text length, and pastes drop formatting.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseAccountSdkEditText extends AppCompatEditText {

    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Any Throwable from the default handling is caught, and the event is then reported as
            // not consumed.
            return super.onTouchEvent(event);
        } catch (Throwable e) {
            //捕获点击输入框抛出的异常
            return false;
        }
    }


    /**
     * A null Editable counts as length 0.
     */
    private int getTextLength() {
        int length = 0;
        Editable text = getText();
        if (text != null) {
            length = text.length();
        }

        return length;
    }

    @Override
    public void setSelection(int index) {
        // Clamps the index into 0..length. With text "abc", setSelection(5) becomes 3 and
        // setSelection(-2) becomes 0.
        int maxIndex = getTextLength();
        if (index > maxIndex) {
            index = maxIndex;
        } else if (index < 0) {
            index = 0;
        }

        super.setSelection(index);
    }

    @Override
    public void setSelection(int start, int stop) {
        // Each end is clamped on its own, so start can still exceed stop. For example, (9, 1) on
        // "abc" becomes (3, 1).
        int maxIndex = getTextLength();
        if (start > maxIndex) {
            start = maxIndex;
        } else if (start < 0) {
            start = 0;
        }

        if (stop > maxIndex) {
            stop = maxIndex;
        } else if (stop < 0) {
            stop = 0;
        }

        super.setSelection(start, stop);
    }

    /**
     * 粘贴时按纯文本粘贴
     *
     * @param id int, menu item id
     * @return boolean
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Rewrites the paste id to pasteAsPlainText; every other menu id passes through unchanged.
        return super.onTextContextMenuItem(android.R.id.paste == id ? android.R.id.pasteAsPlainText : id);
    }

}
