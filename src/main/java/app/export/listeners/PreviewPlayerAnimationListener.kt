package app.export.listeners

import android.animation.Animator
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.export.ExportViewModel
import d.e.b.b.i1.n_2
import d.e.b.b.i1.q_2
import d.e.b.b.s_2

/**
 * Builds the preview player and starts looping playback of the export result once the reveal
 * animation finishes.
 */
class PreviewPlayerAnimationListener(private val activity: ExportActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        // Drops the still frame set in onAnimationStart so it no longer shows behind the video.
        exportPreiview.background = null
        val uri = activity.renderer?.resultPath?.let { activity.getShareUri(it) }
        // With no result path or share URI no player is built, but an existing player is still
        // resumed below.
        if (uri != null) {
            activity.player = l.t.a.Y(activity, d.e.b.b.g1.c())
            exportPreiview?.player = activity.player

            val player1 = activity.player!!
            val listener = PlayerEventListener(activity)
            player1.T()
            // The registered listener seeks to 0 and resumes when playback ends, so the preview
            // loops.
            player1.c.h_3.addIfAbsent(s_2.a(listener))

            val userAgent = "Ex89VideoAndExoPlayer"
            val dataSourceFactory = n_2(activity, userAgent)
            val extractorsFactory = d.e.b.b.b1.f()
            val drmSessionManager = d.e.b.b.a1.d_2.a_4
            val loadErrorHandlingPolicy = q_2()
            val mediaSource: d.e.b.b.e1.s_2
            mediaSource = d.e.b.b.e1.s_2(
                    uri,
                    dataSourceFactory,
                    extractorsFactory,
                    drmSessionManager,
                    loadErrorHandlingPolicy,
                    null,
                    1048576,
                    null)
            activity.player?.K(mediaSource)
            activity.player?.a(0)
        }
        // Playback, the playing flag and the progress task start only when a player exists.
        activity.player?.let {
            it.o(true)
            activity.playing = true
            activity.ExportProgressTask().start()
        }
    }


    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        // Without a source path the state and container stay unchanged, although onAnimationEnd
        // still runs.
        if (activity.sourcePath == null) return
        (activity.getViewModel() as ExportViewModel).setState(ExportViewModel.State.PREVIEWPLAYING)
        val exportPreview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        val rsc = activity.resources
        // The view model's bitmap covers the player until onAnimationEnd clears it.
        exportPreview.background = BitmapDrawable(rsc, (activity.getViewModel() as ExportViewModel).mBitmap)
        val previewContaner = activity.findViewById<ConstraintLayout>(R.id.exportPreviewContainer)
        previewContaner.visibility = View.VISIBLE
    }

}
