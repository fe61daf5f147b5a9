package app.vip.banner;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 更新视图可见度，以及设置上移效果
 *
 */
public final class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public final View translatedView;

    public final float slideDistance;

    public FadeInUpdateListener(View view, View translatedView, float slideDistance) {
        this.view = view;
        this.translatedView = translatedView;
        this.slideDistance = slideDistance;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        Object animatedValue = it.getAnimatedValue();
        // Frames whose animated value is not a Float are ignored rather than cast.
        final Float f = (Float)(animatedValue instanceof Float ? animatedValue : null);
        if (f != null) {
            float fraction = f.floatValue();
            view.setAlpha(fraction);
            // Example: slideDistance 100 at value 0.25 gives translationY 75, and at value 1 the
            // view rests at 0.
            translatedView.setTranslationY((1 - fraction) * slideDistance);
        }
    }
}
