/*
 * Shrinks its text once when it wraps past maxLines. After layout, if the line count exceeds
 * maxLines and no shrink has happened yet, a text size above maxTextSize is lowered to it and
 * another layout is posted.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.language.DensityUtils;

/**
 * 超出行数时缩小字号的 TextView
 */
public class AutoSizeTextView extends AppCompatTextView {

    public boolean needsResize = true;
    public int maxTextSize = 20;
    public int maxLines = 1;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getLineCount() > maxLines && needsResize) {
            // Cleared before resizing, so the check runs at most once per view, even if later text
            // still overflows.
            needsResize = false;
            float textSize = DensityUtils.pxToSp(getTextSize());
            if (textSize > maxTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxTextSize);
            }
            // Posted rather than called inline, so the new layout is requested after the current
            // layout pass ends.
            post(this::requestLayout);
        }
    }
}
