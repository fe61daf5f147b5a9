/*
 * Link movement method that lets a quick tap on a link through but treats a long hold or a scroll
 * as plain scrolling. On touch down it records the time and the scroll position. On up or cancel
 * it sends the event to Touch.onTouchEvent instead of the link handler when the press outlasted
 * the long-press timeout or the text moved by more than half a line.
 */
package app.vip.dialog;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.log.Logger2;

public final class LongPressAwareMovementMethod extends LinkMovementMethod {
    public long lastTouchTime;
    public final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    public int lastScrollY;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        Integer action = motionEvent != null ? Integer.valueOf(motionEvent.getAction()) : null;
        boolean longPressOrScroll;
        if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
            this.lastScrollY = textView.getScrollY();
            this.lastTouchTime = System.currentTimeMillis();
            return super.onTouchEvent(textView, spannable, motionEvent);
        } else if ((action == null || action.intValue() != MotionEvent.ACTION_UP) && (action == null || action.intValue() != MotionEvent.ACTION_CANCEL)) {
            return super.onTouchEvent(textView, spannable, motionEvent);
        } else {
            if (System.currentTimeMillis() - this.lastTouchTime > ((long) this.longPressTimeout)) {
                longPressOrScroll = true;
            } else {
                // Example: with a 40-pixel line height, a scroll change of 25 pixels exceeds 20
                // and counts as a scroll, so no link fires.
                longPressOrScroll = ((float) Math.abs(textView.getScrollY() - this.lastScrollY)) > ((float) textView.getLineHeight()) / 2.0f;
            }
            if (!longPressOrScroll) {
                return super.onTouchEvent(textView, spannable, motionEvent);
            }
            Logger2.debug("ClickMovementMethod", "onTouchEvent==>longPress or scroll");
            return Touch.onTouchEvent(textView, spannable, motionEvent);
        }
    }
}
