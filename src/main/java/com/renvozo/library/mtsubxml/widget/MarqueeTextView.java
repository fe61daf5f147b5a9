/*
 * Text view that always reports itself as focused, so a marquee ellipsize scrolls without the view
 * holding real focus.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 解决 TextView + Marquee 需要 requestFocus 才能使用的问题
 */

public class MarqueeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
