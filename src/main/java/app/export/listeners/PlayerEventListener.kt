/*
 * Loops the export screen's player: when ExoPlayer reports the ended state, it seeks the
 * activity's player back to zero and sets it to play again.
 */
package app.export.listeners

import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.google.android.exoplayer2.Player

class PlayerEventListener(val activity: ExportActivity) : Player.EventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // playback ended: loop from the start
            Player.STATE_ENDED -> {
                activity.player?.seekTo(0L)
                activity.player?.playWhenReady = true
            }
        }
    }
}
