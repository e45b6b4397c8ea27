/*
 * Toggles preview playback on the export screen when a touch is released: it pauses and saves the
 * position if the preview is playing, and otherwise resumes it.
 */
package app.export.listeners

import android.view.MotionEvent
import android.view.View
import com.dorvinia.stabilizer.ui.export.ExportActivity
import timber.log.Timber

class PlaybackToggleTouchListener(private val activity: ExportActivity) : View.OnTouchListener{

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        try {
            // Every other action is still consumed, so the view never handles these touches
            // itself.
            if (event.action != MotionEvent.ACTION_UP) return true

            // While the preview plays a tap pauses and stores the position; otherwise it
            // resumes.
            if (activity.viewModel.isVideoViewPlaying.value == true) {
                activity.viewModel.elapsedTime = activity.pauseVideo()
            } else {
                activity.resumeVideo()
            }

        } catch (e : Exception) {
            Timber.d("MotionEvent Exception")
        }
        return true
    }

}
