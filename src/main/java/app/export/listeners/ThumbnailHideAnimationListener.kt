/*
 * When its animation ends, hides the export thumbnail, removes every listener from the given
 * animator and asks the activity to update orientation; the other callbacks do nothing.
 */
package app.export.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.export.ExportActivity

class ThumbnailHideAnimationListener(private val activity: ExportActivity, private val animator: ObjectAnimator) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val ivObj = activity.findViewById<ImageView>(R.id.imageViewExportThumbnail)
        // This is the same thumbnail view that PlayerReleaseAnimationListener makes visible.
        ivObj.visibility = View.GONE
        animator.removeAllListeners()
        activity.updateOrientation()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
