package lib.vip.sub.xml.ui

import android.animation.ValueAnimator
import android.view.View

/**
 * Enter animation of the subscription sheet: the mask fades in while the card rises from
 * [cardHeight] below its place.
 */
class EnterAnimatorUpdateListener(
        private val mask: View?,
        private val card: View,
        private val cardHeight: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        mask?.alpha = value
        card.translationY = (1f - value) * cardHeight
    }
}

/** Exit animation: the mask fades out while the card sinks by [cardHeight]. */
class ExitAnimatorUpdateListener(
        private val mask: View?,
        private val card: View,
        private val cardHeight: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        mask?.alpha = value
        card.translationY = (1f - value) * cardHeight
    }
}
