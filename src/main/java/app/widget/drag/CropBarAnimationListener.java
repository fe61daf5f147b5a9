/*
 * Copies a running ValueAnimator's value into a CropSeekBar's indicatorX and redraws the bar, so
 * the indicator moves frame by frame.
 */
package app.widget.drag;

import android.animation.ValueAnimator;

import com.renvozo.daactor.widget.CropSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class CropBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropSeekBar cropBar;

    public CropBarAnimationListener(CropSeekBar cropSeekBar) {
        this.cropBar = cropSeekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(cropBar, "this$0");
        Object animatedValue = valueAnimator.getAnimatedValue();
        // Non-Float values, such as those from an int animator, are ignored and leave the
        // indicator where it was.
        if (animatedValue instanceof Float) {
            cropBar.indicatorX = ((Number) animatedValue).floatValue();
            cropBar.invalidate();
        }
    }
}
