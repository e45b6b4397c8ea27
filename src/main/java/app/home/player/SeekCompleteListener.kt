/*
 * A single shared seek-completion callback that only writes a debug log entry after each seek.
 */
package app.home.player

import timber.log.Timber
import android.media.MediaPlayer

object SeekCompleteListener : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(player: MediaPlayer?) {
        Timber.tag("FFF").d("Seek done")
    }
}
