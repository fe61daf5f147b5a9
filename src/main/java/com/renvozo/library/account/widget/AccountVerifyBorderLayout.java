/*
 * A linear layout with a border background whose height is always forced to one shared value: 46
 * dp converted to pixels.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.dreamavatar.R;

import app.language.DensityUtils;

/**
 * 带边框、固定高度的线性布局
 */
public class AccountVerifyBorderLayout extends LinearLayout {
    public AccountVerifyBorderLayout(Context context) {
        this(context, null);
    }

    public AccountVerifyBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sMinHeight == 0){
            sMinHeight = DensityUtils.dpToPx(46.0F);
        }
        setBackgroundResource(R.drawable.accountsdk_verify_border);
    }

    /**
     * Shared by all instances and computed lazily; onMeasure repeats the check in case the value
     * is still 0.
     */
    public static int sMinHeight = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sMinHeight == 0){
            sMinHeight = DensityUtils.dpToPx(46.0F);
        }
        // The parent's height spec is replaced with EXACTLY, so layout_height and parent
        // constraints on height are ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(sMinHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
