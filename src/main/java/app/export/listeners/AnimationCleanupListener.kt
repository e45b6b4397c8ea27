/*
 * Reacts to an animator's lifecycle on the export screen: at the start it asks the activity to
 * update its orientation, and at the end it removes every listener from the given animator.
 */
package app.export.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import com.dorvinia.stabilizer.ui.export.ExportActivity

class AnimationCleanupListener(private val activity: ExportActivity, private val animator: ObjectAnimator) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // This listener is also removed if it was added to the given animator.
        animator.removeAllListeners()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        activity.updateOrientation()
    }

}
