package app.export.listeners

import com.dorvinia.stabilizer.ui.export.ExportActivity
import d.e.b.b.n0

/**
 * Other playback states and playWhenReady changes are ignored.
 */
class PlayerEventListener(val activity: ExportActivity) : n0.a {

    override fun r(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // playback ended: loop from the start
            4 -> {
                activity.player?.a(0L)
                activity.player?.o(true)
            }
        }
    }
}
