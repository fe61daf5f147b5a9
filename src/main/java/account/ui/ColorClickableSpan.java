/*
 * A ClickableSpan that paints its text in one fixed color with no underline, shadow or highlight.
 * On click it hands itself and the clicked view to an optional listener. ActivityRefSpanListener
 * is a base for listeners that need an Activity without keeping it reachable.
 */
package account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class ColorClickableSpan extends ClickableSpan {
    public final int color;

    public interface SpanClickListener<T extends ColorClickableSpan> {
        void onSpanClick(View widget, T span);
    }

    public final SpanClickListener<ColorClickableSpan> listener;

    public ColorClickableSpan(int color, SpanClickListener<ColorClickableSpan> listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline first. The lines below override both, so only
        // this span's color shows.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }

    public abstract static class ActivityRefSpanListener<T extends ColorClickableSpan> implements ColorClickableSpan.SpanClickListener<T> {
        /**
         * A weak reference does not keep the Activity alive, so subclasses must expect get() to
         * return null.
         */
        public final WeakReference<Activity> activityRef;

        public ActivityRefSpanListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
