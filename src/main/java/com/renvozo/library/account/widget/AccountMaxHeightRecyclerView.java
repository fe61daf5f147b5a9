/*
 * Recycler view that can cap its measured height and, when enabled, keeps its parent from taking
 * over drags while the list can still scroll. Both settings come from ResourceIds.imageAttrs:
 * entry 1 is the maximum height in pixels and entry 0 is the interception flag.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import account.sdk.util.ResourceIds;

public final class AccountMaxHeightRecyclerView extends RecyclerView {
    /**
     * Zero or less means no cap.
     */
    public int maxHeight = 0;

    public boolean interceptTouch = false;

    public AccountMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
            ResourceIds.imageAttrs);
        maxHeight = a.getDimensionPixelSize(1, maxHeight);
        interceptTouch = a.getBoolean(0, interceptTouch);
        a.recycle();
    }

    /**
     * 开启时，列表仍可纵向滚动则禁止父容器拦截移动事件，抬起或取消时恢复
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            // Parent interception is blocked only while the list can scroll either way.
            if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                getParent().requestDisallowInterceptTouchEvent((canScrollVertically(1) || canScrollVertically(-1)));
            } else if (MotionEvent.ACTION_CANCEL == ev.getAction() || MotionEvent.ACTION_UP == ev.getAction()) {
                // Releasing at the end of the gesture lets the parent intercept the next gesture
                // normally.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets the maxHeight
     */
    public final int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Set the maxHeight
     *
     * @param maxHeight The value for maxHeight
     */
    public final void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass, since the setter does not request a layout.
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
            (maxHeight > 0) ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

}
