/*
 * A RecyclerView that tells a tap on an item from a long press that lifts the item into a floating
 * image moved through the WindowManager. dispatchTouchEvent sees every gesture first: on down it
 * records the touched child, its adapter position and touch offsets, captures the avatar bitmap
 * and schedules longPressRunnable after dragResponseMs. Leaving the child, cancel or up
 * unschedules it, and a short release reports a click. onTouchEvent takes over only while dragging
 * is true and dragImageView is set, following the finger and tearing the overlay down on release.
 * The public fields carry this state between both methods and the runnable.
 */
package com.renvozo.daactor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import app.widget.drag.DragStartRunnable;
import app.common.CommonUtilKt;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.LinkedHashMap;

public final class DragRecyclerView extends RecyclerView {

    public static final int DEFAULT_VALUE = 0;
    public int downX;
    public int downY;
    public int moveX;
    public int moveY;

    public Handler handler;
    public Vibrator vibrator;
    public WindowManager windowManager;
    public WindowManager.LayoutParams dragLayoutParams;
    public ImageView dragImageView;

    public int statusBarHeight;
    /**
     * Finger position inside the touched child, so the floating image keeps the same point under
     * the finger.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Distance from list coordinates to raw screen coordinates, measured once on down; for example
     * rawX 170 with x 150 gives 20.
     */
    public int rawOffsetX;
    public int rawOffsetY;
    public View dragView;
    public int dragPosition;
    public Bitmap dragBitmap;
    public boolean dragging;

    public OnItemMoveListener onItemMoveListener;

    /**
     * Delay in milliseconds before longPressRunnable runs.
     */
    public long dragResponseMs = 1000;

    @SuppressLint("MissingPermission")
    public final Runnable longPressRunnable = new DragStartRunnable(this);

    public interface OnItemMoveListener {
        void onItemClick(int position);

        /**
         * x is in list coordinates while y is converted to screen coordinates by onTouchEvent.
         */
        void onMove(int x, int y);

        /**
         * Receives the adapter position captured on the last down.
         */
        void onDragEnd(int position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moveX = downX;
                moveY = downY;
                // Child bounds and the event share the list's coordinate space, so raw event x and
                // y find the child directly.
                dragView = findChildViewUnder(downX, downY);
                if (dragView == null) {
                    dragPosition = NO_POSITION;
                    break;
                }
                // If this is NO_POSITION, dragView stays set but nothing is scheduled and no click
                // can fire.
                dragPosition = getChildAdapterPosition(dragView);
                if (dragPosition == NO_POSITION) {
                    break;
                }


                if (handler != null) {
                    handler.postDelayed(longPressRunnable, dragResponseMs);
                }
                touchOffsetX = downX - dragView.getLeft();
                touchOffsetY = downY - dragView.getTop();
                rawOffsetX = (int) ev.getRawX() - downX;
                rawOffsetY = (int) ev.getRawY() - downY;

                dragView.setDrawingCacheEnabled(true);
                // Every item layout must contain an ImageView with id iv_avatar, or this cast and
                // call fail.
                Drawable drawable = ((ImageView) dragView.findViewById(R.id.iv_avatar)).getDrawable();
                if (drawable == null) {
                    break;
                }
                // Render the avatar drawable into a bitmap, or leave it null if it has no size
                Bitmap viewBitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    viewBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Drawables without an intrinsic size report -1, which is clamped to 0 and
                    // leaves viewBitmap null.
                    int bitmapWidth = drawable.getIntrinsicWidth() <= 0 ? 0 : drawable.getIntrinsicWidth();
                    int bitmapHeight = drawable.getIntrinsicHeight() <= 0 ? 0 : drawable.getIntrinsicHeight();
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        viewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(viewBitmap);
                        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
                        drawable.draw(canvas);
                    }
                }
                if (viewBitmap == null) {
                    break;
                }
                // When no bitmap could be made, the breaks above leave dragBitmap holding whatever
                // it held before.
                dragBitmap = Bitmap.createBitmap(viewBitmap);
                dragView.destroyDrawingCache();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // Bounds are strict, so touching an edge counts as outside, and a null dragView
                // always counts as outside and stops the long press.
                boolean moveOutSize = !((dragView != null)
                        && (dragView.getLeft() < moveX && moveX < dragView.getRight()
                        && dragView.getTop() < moveY
                        && moveY < dragView.getBottom()));
                if (moveOutSize && handler != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (handler != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (handler != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                // Both axes must move under 20 pixels: down at 100 and up at 115 is a click, up at
                // 125 is not.
                if (!dragging && (dragImageView == null) && onItemMoveListener != null
                        && dragPosition != NO_POSITION
                        && (Math.abs(moveX - downX) < 20)
                        && (Math.abs(moveY - downY) < 20)) {
                    // A release with little movement before any drag has started counts as a click.
                    onItemMoveListener.onItemClick(dragPosition);
                }
                break;
            }
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a drag is active with its overlay shown, the list scrolls and handles touches
        // normally.
        if (!dragging || dragImageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // Example: down at x 150 in a child whose left is 100 gives touchOffsetX 50, and
                // with rawOffsetX 20, moving to x 200 places the overlay at 170 on screen.
                dragLayoutParams.x = moveX - touchOffsetX + rawOffsetX;
                // Window y excludes the status bar, so its height is subtracted from the screen
                // position.
                dragLayoutParams.y = moveY - touchOffsetY + rawOffsetY - statusBarHeight;
                windowManager.updateViewLayout(dragImageView, dragLayoutParams);
                int[] listLocation = new int[2];
                getLocationOnScreen(listLocation);
                if (onItemMoveListener != null) {
                    onItemMoveListener.onMove(moveX, moveY + listLocation[1]);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like release so the item reappears and the overlay is removed
            // either way.
            case MotionEvent.ACTION_UP: {
                if (dragView != null) {
                    dragView.setVisibility(View.VISIBLE);
                }
                if (dragImageView != null) {
                    windowManager.removeView(dragImageView);
                    dragImageView = null;
                }
                if (onItemMoveListener != null) {
                    onItemMoveListener.onDragEnd(dragPosition);
                }
                dragging = false;
            }
            default:
        }
        // Every event is consumed while dragging, so RecyclerView does not scroll under the drag.
        return true;
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap<>();
        // The context must be an Activity because of the cast below.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The no-argument Handler binds to the constructing thread's looper, so longPressRunnable
        // runs on that thread.
        handler = new Handler();

        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame top equals the status bar height once the window is laid out, and it
        // is 0 otherwise.
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            // Fall back to the framework's status bar height resource
            try {
                // Reads the framework's internal dimen id by reflection; any failure is printed
                // and leaves statusBarHeight at 0.
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int statusBarResId =
                        Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(statusBarResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ScreenUtils.getScreenWidth();

        CommonUtilKt.getDimenRes(R.dimen.da_dp_48);
        CommonUtilKt.getDimenRes(R.dimen.da_dp_124);
    }

    public final long getDragResponseMs() {
        return dragResponseMs;
    }

    /**
     * onTouchEvent also needs dragImageView to be non-null before it acts on this flag.
     */
    public final void setDrag(boolean drag) {
        this.dragging = drag;
    }

    public final void setDragResponseMs(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }

    public final void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }

}
