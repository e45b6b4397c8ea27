/*
 * Drives one VideoView of the home pager through the PlaybackControl calls and loads its URI from
 * HomeViewModel by index. prepare and reload both go through prepareVideo. pause releases the
 * player through stopPlayback. suspendPlayback pauses and records the position so that the next
 * play can seek back to it. resume only returns true.
 */
package app.home.player

import timber.log.Timber
import android.widget.VideoView
import app.home.pager.PlaybackControl
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel

class VideoItemPlayer(private val videoView: VideoView, private val index: Int, private val viewModel: HomeViewModel) : PlaybackControl {
    private var lastPosition = 0
    private var inBackground = false

    override fun prepare(id: String): Boolean {
        Timber.tag("CCC").d("Video $index Ready")
        prepareVideo()
        return true
    }

    override fun resume(): Boolean = true

    /**
     * stopPlayback releases the player, so the URI has to be set again through prepare or
     * reload before the next play.
     */
    override fun pause(): Boolean {
        Timber.tag("CCC").d("Video $index stopped")
        videoView.stopPlayback()
        return true
    }

    override fun reload(id: String): Boolean {
        Timber.tag("CCC").d("Video $index changed")
        prepareVideo()
        return true
    }

    override fun suspendPlayback(): Boolean {
        Timber.tag("CCC").d("Video $index background")
        videoView.pause()
        // Saved here so that a return from the background continues from this point instead of the
        // start.
        lastPosition = videoView.currentPosition
        inBackground = true
        return true
    }

    override fun play(): Boolean {
        Timber.tag("CCC").d("Video $index play (background : $inBackground, lastPos: $lastPosition)")
        videoView.start()
        // The flag is cleared before the seek, so only the first play after a suspend seeks.
        if (inBackground) {
            Timber.tag("CCC").d("Video $index play from Background")
            inBackground = false
            videoView.seekTo(lastPosition)
        }
        return true
    }

    private fun prepareVideo() {
        videoView.setOnCompletionListener {
            Timber.tag("CCC").d("completeListener [$index]")
        }
        videoView.setVideoURI(viewModel.getItemUri(index))
        videoView.requestFocus()
        videoView.setOnPreparedListener {
            it.isLooping = true
            Timber.tag("SSS").d("duration : ${videoView.duration}")
            // Once the video is prepared, its duration is published to this index's field, so
            // index must lie within selectionFields.
            viewModel.selectionFields[index].set(videoView.duration)
            it.setOnSeekCompleteListener(SeekCompleteListener)
        }

        Timber.tag("CCC").d("Video URI : ${viewModel.getItemUri(index).toString()}")
    }
}
