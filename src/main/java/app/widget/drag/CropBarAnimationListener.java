package app.widget.drag;

import android.animation.ValueAnimator;

import com.renvozo.daactor.widget.CropSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class CropBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropSeekBar cropBar;

    public CropBarAnimationListener(CropSeekBar cropSeekBar) {
        this.cropBar = cropSeekBar;
    }

    /**
     * Each frame moves the indicator to the animated value and redraws. Values that are not Float,
     * such as those from an int animator, are ignored.
     */
    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CropSeekBar this$0 = this.cropBar;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            this$0.indicatorX = ((Number) animatedValue).floatValue();
            this$0.invalidate();
        }
    }
}
