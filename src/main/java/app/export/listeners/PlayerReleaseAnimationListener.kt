/*
 * Tears down the export preview around an animation. At the start it shows the thumbnail, pauses
 * the video, saves the position and paints the frame near that position as the preview background.
 * At the end it clears that background, hides the preview container, detaches and releases the
 * player, and returns the view model to READY.
 */
package app.export.listeners

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.export.ExportViewModel
import androidx.constraintlayout.widget.ConstraintLayout

class PlayerReleaseAnimationListener(private val activity: ExportActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        exportPreiview.background = null
        val previewContaner = activity.findViewById<ConstraintLayout>(R.id.exportPreviewContainer)
        previewContaner.visibility = View.GONE
        // The player is detached from the view before release, and the field is nulled so later
        // code sees no player.
        activity.player?.let { player ->
            exportPreiview?.player = null

            // release the player
            player.release()
            activity.player = null
        }
        activity.viewModel.setState(ExportViewModel.State.READY)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        Log.d(activity.logTag, "show play button")

        val ivObj = activity.findViewById<ImageView>(R.id.imageViewExportThumbnail)
        ivObj.visibility = View.VISIBLE

        activity.viewModel.elapsedTime = activity.pauseVideo()
        activity.playing = false

        val mmr = MediaMetadataRetriever()
        try {
            val UnscaledBitmap: Bitmap?
            mmr.setDataSource(activity.viewModel.context, Uri.parse(activity.sourcePath))
            // getFrameAtTime takes microseconds, so a saved 2500 ms becomes 2,500,000 µs.
            // OPTION_PREVIOUS_SYNC picks the sync frame at or before that time.
            UnscaledBitmap = mmr.getFrameAtTime(activity.viewModel.elapsedTime * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
            val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
            exportPreiview.background = BitmapDrawable(activity.resources, UnscaledBitmap)
        } catch (e: Exception) {
            val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
            exportPreiview.background = null
            e.printStackTrace()
        }
        mmr.release()
    }
}
