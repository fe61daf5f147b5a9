/*
 * Custom wheel View that draws the adapter's items as text rows centred on currentItem and moves
 * that index itself. setCurrentItem jumps straight to an index, and a vertical drag steps it one
 * item per itemHeight of finger travel. Between steps, dragOffset shifts the drawn rows so they
 * follow the finger; it goes back to 0 on release, with no fling or settle animation. Both paths
 * report scroll start and finish to scrollingListeners. The cyclic flag decides whether indices
 * wrap or stop at the ends.
 */
package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import account.ui.datepicker.wheel.OnWheelScrollListener;
import account.ui.datepicker.wheel.WheelAdapter;

/**
 * Vertical wheel of the account date picker: shows the current item of its adapter in the middle
 * with its neighbours above and below; a drag moves it item by item and the scrolling listeners
 * hear when a scroll starts and when it settles.
 */
public class AccountSdkWheelView extends View {
    /**
     * Number of rows shown at rest; onMeasure asks for this many item heights, e.g. 5 × 36dp =
     * 180dp plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Public and mutable. The notify methods iterate over a copy, so a listener may add or remove
     * itself during a callback without a ConcurrentModificationException.
     */
    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private WheelAdapter adapter;
    /**
     * Starts at 0; neither setAdapter nor setCyclic resets or clamps it.
     */
    private int currentItem;
    private boolean cyclic;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36dp in pixels, fixed at construction. Row spacing and drag steps both use it.
     */
    private final int itemHeight;
    private float lastTouchY;
    /**
     * Finger travel, in pixels, not yet turned into item steps; a positive value means dragged
     * down.
     */
    private float dragOffset;
    private boolean dragging;

    public AccountSdkWheelView(Context context) {
        this(context, null);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the given item. An index outside the adapter wraps round on a cyclic wheel and is
     * ignored on any other; an animated move is reported to the scrolling listeners as a scroll
     * that starts and settles.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count <= 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into range even for negatives: with 12 items, -1 gives ((-1 % 12) + 12) % 12 =
            // 11, and 14 gives 2.
            index = ((index % count) + count) % count;
        }
        // Returning here means an animated call to the current item sends no scroll events.
        if (index == currentItem) {
            return;
        }
        // Started and finished both run synchronously inside this call; nothing is animated in
        // between.
        if (animated) {
            notifyScrollingStarted();
        }
        currentItem = index;
        invalidate();
        if (animated) {
            notifyScrollingFinished();
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Width defaults to twice the measured width of four digits, unless the parent's spec
        // fixes it.
        int width = resolveSize((int) textPaint.measureText("0000") * 2, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count <= 0) {
            return;
        }
        float centerY = getHeight() / 2f + dragOffset;
        // Because ascent is negative, this offset puts the text's visual middle on the row's
        // centre line.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
        // Integer division makes i run from -3 to 3. That is one extra row above and below the
        // five visible ones, so rows sliding in during a drag are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Only the current row, i = 0, is drawn black.
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through when the view is disabled or has no adapter.
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragOffset = 0;
                dragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    notifyScrollingStarted();
                }
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // dragging down by one item height shows the previous item
                while (Math.abs(dragOffset) >= itemHeight) {
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    int count = adapter.getItemsCount();
                    int next = currentItem + step;
                    if (cyclic && count > 0) {
                        next = ((next % count) + count) % count;
                    }
                    if (next >= 0 && next < count) {
                        currentItem = next;
                    }
                    dragOffset += step * itemHeight;
                    // At a non-cyclic end the index cannot move, so the leftover offset is dropped
                    // and the rows do not drift past the edge.
                    if (before == currentItem) {
                        dragOffset = 0;
                        break;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps the rows back to rest on whatever item the drag reached.
                dragOffset = 0;
                invalidate();
                if (dragging) {
                    dragging = false;
                    notifyScrollingFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
