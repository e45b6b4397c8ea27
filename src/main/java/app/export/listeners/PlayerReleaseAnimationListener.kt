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
import d.e.b.b.d0
import d.e.b.b.j1.z

/**
 * Captures a still of the paused frame when the hide animation starts, then tears down the preview
 * player when it ends.
 */
class PlayerReleaseAnimationListener(private val activity: ExportActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
        exportPreiview.background = null
        val previewContaner = activity.findViewById<ConstraintLayout>(R.id.exportPreviewContainer)
        previewContaner.visibility = View.GONE
        activity.player?.let { player ->
            player.F()!!.toLong()
            player.f()
            exportPreiview?.player = null

            // release the player
            player.T()
            // unregisterReceiver throws for a receiver that is not registered. The flag guards it
            // and is cleared so a repeat release skips the call.
            if (player.n.c) {
                player.n.a.unregisterReceiver(player.n.b)
                player.n.c = false
            }
            player.p.a = false
            player.q.a = false
            player.o.c = null
            player.o.a()
            val playerImpl = player.c

            val hash = Integer.toHexString(System.identityHashCode(playerImpl))
            val deviceInfo = z.e
            val modules = synchronized(d0::class.java) { d0.b }
            Log.i("ExoPlayerImpl", "Release $hash [ExoPlayerLib/2.11.7] [$deviceInfo] [$modules]")
            val internalPlayer = playerImpl.f
            // wait() gives up this lock while blocked, so another thread can take it to set the
            // flag.
            synchronized(internalPlayer) {
                // Skipped if the flag is already set or the thread has died, since then nothing
                // could end the loop.
                if (!internalPlayer.w && internalPlayer.h_3.isAlive) {
                    internalPlayer.g.c(7)
                    var interrupted = false
                    // wait until the playback thread has been released
                    while (!internalPlayer.w) {
                        try {
                            (internalPlayer as java.lang.Object).wait()
                        } catch (e: InterruptedException) {
                            // An interrupt does not stop the wait. It is remembered and restored
                            // after the loop so the caller still sees it.
                            interrupted = true
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            playerImpl.e.removeCallbacksAndMessages(null)
            playerImpl.u_2 = playerImpl.I(false, false, false, 1)
            player.L()
            val surface = player.r
            if (surface != null) {
                // The surface is released only when s is set; otherwise only the reference is
                // dropped.
                if (player.s) {
                    surface.release()
                }
                player.r = null
            }

            val sourceHolder = player.z_2
            if (sourceHolder != null) {
                sourceHolder.c(player.m)
                player.z_2 = null
            }
            if (player.E) {
                throw NullPointerException()
            }
            player.l.d(player.m)
            player.A = emptyList()
            // Clearing the reference makes the next preview build a fresh player. The state
            // returns to READY even when no player existed.
            activity.player = null
        }
        (activity.getViewModel() as ExportViewModel).setState(ExportViewModel.State.READY)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        Log.d(activity.TAG, "show play button")

        val ivObj = activity.findViewById<ImageView>(R.id.imageViewExportThumbnail)
        ivObj.visibility = View.VISIBLE

        (activity.getViewModel() as ExportViewModel).elapsedTime = activity.pauseVideo()
        activity.playing = false

        try {
            val mmr = MediaMetadataRetriever()
            val UnscaledBitmap: Bitmap?
            mmr.setDataSource((activity.getViewModel() as ExportViewModel).application, Uri.parse(activity.sourcePath))
            // elapsedTime is in ms and getFrameAtTime takes µs, so 2500 ms becomes 2,500,000.
            // OPTION_PREVIOUS_SYNC may return a frame slightly before the pause point.
            UnscaledBitmap = mmr.getFrameAtTime((activity.getViewModel() as ExportViewModel).elapsedTime * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
            val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
            exportPreiview.background = BitmapDrawable(activity.resources, UnscaledBitmap)
        } catch (e: Exception) {
            val exportPreiview = activity.findViewById<PlayerView>(R.id.exportPreivew)
            exportPreiview.background = null
            e.printStackTrace()
        }
    }
}
