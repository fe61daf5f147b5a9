/*
 * Turns raw touch events into calls on the listener. onTouchEvent reports first- and extra-finger
 * downs and ups itself, then feeds the same event to a ScaleGestureDetector for pinches and to a
 * GestureDetector for taps, double taps, long presses, scrolls and flings. Both detectors report
 * through Callbacks. The detector keeps copies of the last down and up events so that tap
 * callbacks can give the listener both ends of a gesture. It also keeps a long-press flag, so the
 * up that ends a long press also reports onLongPressUp. The view must pass every event in, in
 * order, for the detectors to see whole gestures.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 相机布局的手势识别：单指/多指按下抬起、点击、双击、长按、滑动、各方向的甩动和双指缩放。
 */
public class MTGestureDetector {

    public interface OnGestureListener {
        void onCancel(PointF startPoint, MotionEvent endEvent);

        boolean onDoubleTap(MotionEvent down, MotionEvent up, MotionEvent last);

        boolean onDown(MotionEvent event);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMajorScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent event);

        void onSingleTap(MotionEvent downEvent, MotionEvent upEvent);

        boolean onTap(MotionEvent down, MotionEvent up);
    }

    private final OnGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Where the first finger went down; it is handed to onCancel together with the cancelling
     * event.
     */
    private final PointF startPoint = new PointF();
    /**
     * These are owned copies made with MotionEvent.obtain, because the system may reuse a
     * dispatched event object. Each copy is recycled before it is replaced, so at most one down
     * and one up are held.
     */
    private MotionEvent lastDown;
    private MotionEvent lastUp;
    /**
     * Set by the long-press callback and cleared on each new first-finger down, so onLongPressUp
     * fires only for the up that ends a long press.
     */
    private boolean longPressed;
    /**
     * Scale of the latest pinch step, 1.0 at pinch start; the listener reads it through
     * getScaleFactor from the detector passed to onPinch.
     */
    private float scaleFactor = 1.0F;

    public MTGestureDetector(Context context, OnGestureListener gestureListener) {
        listener = gestureListener;
        Callbacks callbacks = new Callbacks();
        gestureDetector = new GestureDetector(context, callbacks);
        // The double-tap callbacks arrive only if the same object is also registered as the
        // OnDoubleTapListener.
        gestureDetector.setOnDoubleTapListener(callbacks);
        scaleDetector = new ScaleGestureDetector(context, callbacks);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The result is true if any listener call or either detector handled the event. Everything
        // is combined with |=, so both detectors still run whatever an earlier call returned.
        boolean r = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                startPoint.set(event.getX(), event.getY());
                setLastDown(event);
                r = listener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                r = listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                r = listener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                if (lastUp != null) {
                    lastUp.recycle();
                }
                lastUp = MotionEvent.obtain(event);
                r = listener.onMajorFingerUp(event);
                // For example, if the finger goes down and is held until onLongPress sets the flag
                // and is then lifted, onMajorFingerUp and then onLongPressUp both run for that up.
                if (longPressed) {
                    r |= listener.onLongPressUp(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // onCancel returns nothing, so a cancel counts as handled only if a detector below
                // says so.
                listener.onCancel(startPoint, event);
                break;
            default:
                break;
        }
        // Both detectors get every event, whichever case ran above, so they keep tracking the
        // whole stream, cancels included.
        r |= scaleDetector.onTouchEvent(event);
        r |= gestureDetector.onTouchEvent(event);
        return r;
    }

    private void setLastDown(MotionEvent event) {
        if (lastDown != null) {
            lastDown.recycle();
        }
        lastDown = MotionEvent.obtain(event);
    }

    private class Callbacks extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return listener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The tap's start is the saved down copy when one exists; otherwise the up event
            // serves as both ends.
            return listener.onTap(lastDown != null ? lastDown : e, e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap pairs the given event with the saved up copy and always
            // reports the event as handled.
            listener.onSingleTap(e, lastUp != null ? lastUp : e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // onDoubleTap fires on the second down, after onTouchEvent has already saved that
            // down. The listener therefore gets the first tap's down, then the first tap's up,
            // then the second tap's down.
            return listener.onDoubleTap(e, lastUp != null ? lastUp : e, lastDown != null ? lastDown : e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPressed = true;
            listener.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean r = listener.onScroll(e1, e2, distanceX, distanceY);
            // Only single-finger moves count as major scrolls; with two fingers down, only
            // onScroll runs.
            if (e2.getPointerCount() == 1) {
                r |= listener.onMajorScroll(e1, e2, distanceX, distanceY);
            }
            return r;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean r = listener.onFling(e1, e2, velocityX, velocityY);
            // The faster axis picks the direction, and a tie counts as horizontal. For example,
            // velocityX -800 with velocityY 300 calls onFlingFromRightToLeft, and 0 with 0 also
            // ends there.
            if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                r |= velocityX > 0 ? listener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                        : listener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
            } else {
                r |= velocityY > 0 ? listener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                        : listener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
            }
            return r;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Reset so that getScaleFactor reads 1.0 until the first onScale of this pinch.
            scaleFactor = 1.0F;
            return listener.onPinchBegin(MTGestureDetector.this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // ScaleGestureDetector's factor is relative to the previous scale event, not to the
            // pinch start, so a listener that wants the total scale must multiply the steps.
            scaleFactor = detector.getScaleFactor();
            return listener.onPinch(MTGestureDetector.this);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            listener.onPinchEnd(MTGestureDetector.this);
        }
    }
}
