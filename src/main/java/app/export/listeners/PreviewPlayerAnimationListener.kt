/*
 * Starts the preview of the rendered result around an animation. At the start it switches the view
 * model to PREVIEWPLAYING, shows the preview container and covers the player view with the stored
 * thumbnail. At the end it removes that cover and builds a new ExoPlayer for the renderer's result
 * through a share URI. It then adds the looping PlayerEventListener and starts playback along with
 * the activity's progress polling thread.
 */
package app.export.listeners

import android.animation.Animator
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.export.ExportViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class PreviewPlayerAnimationListener(private val activity: ExportActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        exportPreiview.background = null
        val uri = activity.renderer?.resultPath?.let { activity.getShareUri(it) }
        // Without a result path or URI, no player is built, but an existing player on the activity
        // is still restarted below.
        if (uri != null) {
            activity.player = SimpleExoPlayer.Builder(activity).build()
            exportPreiview?.player = activity.player

            val player1 = activity.player!!
            val listener = PlayerEventListener(activity)
            player1.addListener(listener)

            val userAgent = "Ex89VideoAndExoPlayer"
            val dataSourceFactory = DefaultDataSourceFactory(activity, userAgent)
            val extractorsFactory = DefaultExtractorsFactory()
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(MediaItem.fromUri(uri))
            activity.player?.setMediaSource(mediaSource)
            activity.player?.prepare()
            activity.player?.seekTo(0)
        }
        // Runs for a freshly built player or one already present. The view model flag is set
        // together with playWhenReady, so the touch toggle sees the preview as playing.
        activity.player?.let {
            it.playWhenReady = true
            activity.viewModel.isVideoViewPlaying.value = true
            activity.playing = true
            activity.ProgressPollThread().start()
        }
    }


    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        // Without a source path nothing is shown or switched here, though onAnimationEnd still
        // runs its own steps.
        if (activity.sourcePath == null) return
        activity.viewModel.setState(ExportViewModel.State.PREVIEWPLAYING)
        val exportPreview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        val rsc = activity.resources
        exportPreview.background = BitmapDrawable(rsc, activity.viewModel.thumbnail)
        val previewContaner = activity.findViewById<ConstraintLayout>(R.id.exportPreviewContainer)
        previewContaner.visibility = View.VISIBLE
    }

}
