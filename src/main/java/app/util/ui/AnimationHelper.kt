/*
 * Creates ObjectAnimators for a view's alpha, horizontal and vertical scale, and vertical
 * translation, each with the given duration and repeat count. The animators are returned
 * unstarted, so the caller must start them or group them in a set.
 */
package app.util.ui

import android.animation.ObjectAnimator
import android.view.View

class AnimationHelper {
    companion object {
        fun fadeAnimator(view: View?, start: Float, end: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, View.ALPHA, start, end)
            animator.duration = duration
            // A repeat count of 0, the default, plays the animation once; a count of 2 plays it
            // three times in all.
            animator.repeatCount = repeatCount
            return animator
        }

        fun scaleXAnimator(view: View?, start: Float, end: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, View.SCALE_X, start, end)
            animator.duration = duration
            animator.repeatCount = repeatCount
            return animator
        }

        fun scaleYAnimator(view: View?, start: Float, end: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, start, end)
            animator.duration = duration
            animator.repeatCount = repeatCount
            return animator
        }

        fun translateYAnimator(view: View?, start: Float, duration: Long, repeatCount: Int = 0): ObjectAnimator {
            // With only one value given, the animator starts from the view's current translationY
            // and ends at start.
            val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start)
            animator.duration = duration
            animator.repeatCount = repeatCount
            return animator
        }
    }
}
