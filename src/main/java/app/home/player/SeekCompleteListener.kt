package app.home.player

import android.media.MediaPlayer

/**
 * Holds no state, so one instance serves every player.
 */
object SeekCompleteListener : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(player: MediaPlayer?) {
        t.a.a.a("FFF").a("Seek done")
    }
}
