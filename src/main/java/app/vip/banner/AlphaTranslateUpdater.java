/*
 * Drives a fade-and-slide animation from a ValueAnimator. On each frame the animated float sets
 * one view's alpha and moves another view vertically. At fraction 1 that view sits at zero offset,
 * and at 0 it sits translateDistance away.
 */
package app.vip.banner;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaTranslateUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final View alphaTarget;
   public final View translateTarget;
   public final float translateDistance;

   public AlphaTranslateUpdater(View alphaTarget, View translateTarget, float translateDistance) {
      this.alphaTarget = alphaTarget;
      this.translateTarget = translateTarget;
      this.translateDistance = translateDistance;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      Object animatedValue = animator.getAnimatedValue();
      Float value;
      if (animatedValue instanceof Float) {
         value = (Float) animatedValue;
      } else {
         // Values that are not Float leave both views unchanged.
         value = null;
      }

      if (value != null) {
         float fraction = value.floatValue();
         this.alphaTarget.setAlpha(fraction);
         // The offset shrinks as the fraction grows. For example, a distance of 100 and a fraction
         // of 0.25 give a translationY of 75.
         this.translateTarget.setTranslationY((1.0F - fraction) * this.translateDistance);
      }

   }
}
