/*
 * Text view that, after a layout, widens its tap area by registering a TouchDelegate on its parent
 * with its hit rect grown on every side. It does this at most once per instance, and only when it
 * is visible, both views have a size and the parent has no delegate yet. Among siblings, the first
 * one to qualify claims the parent's single delegate.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.language.DensityUtils;

public class AccountSdkClickableTextView extends AppCompatTextView {

    /**
     * 为事件扩大的距离
     */
    public static int TOUCH_EXPAND_PX;
    public final Rect mHitRect = new Rect();
    /**
     * 是否设置过
     */
    public boolean mTouchDelegateSet;

    public AccountSdkClickableTextView(Context context) {
        super(context);
    }

    public AccountSdkClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /*
         * 父容器尚未设置TouchDelegate时才设置一次
         */
        if (View.VISIBLE != getVisibility() || null == getParent() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        ViewGroup parentView = (ViewGroup) getParent();
        if (!mTouchDelegateSet && null == parentView.getTouchDelegate() && parentView.getWidth() > 0
            && parentView.getHeight() > 0) {
            mTouchDelegateSet = true;
            // 使点击控件扩大范围
            mHitRect.setEmpty();
            getHitRect(mHitRect);
            if (TOUCH_EXPAND_PX == 0) {
                TOUCH_EXPAND_PX = DensityUtils.dpToPx(4);

            }

            // Negative insets grow the rect: if 4 dp is 12 px, (100,50,200,80) becomes
            // (88,38,212,92).
            mHitRect.inset(-TOUCH_EXPAND_PX, -TOUCH_EXPAND_PX);
            parentView.setTouchDelegate(new TouchDelegate(mHitRect, this));
        }
    }

}
