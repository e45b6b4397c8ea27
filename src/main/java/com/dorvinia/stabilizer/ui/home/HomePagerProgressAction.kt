package com.dorvinia.stabilizer.ui.home

import android.widget.VideoView
import app.home.pager.HomePagerFragment
import com.dorvinia.stabilizer.R
import org.jetbrains.anko.AnkoAsyncContext
import timber.log.Timber

class HomePagerProgressAction(
    private val fragment: HomePagerFragment,
    private val pos: Int
) : (AnkoAsyncContext<HomePagerFragment>) -> Unit {
    /**
     * Runs on the Anko async thread. pos must be a valid index into otherFields, which is sized
     * per home video.
     */
    override fun invoke(p: AnkoAsyncContext<HomePagerFragment>) {
        Timber.tag("SSSS").d("video: $pos Progress Start , -> Async : ${fragment.progressEnabled}")
        // Loops with no delay until showProgress becomes false.
        while (fragment.progressEnabled) {
            fragment.viewModel.otherFields[pos]
                .set(fragment.findCachedView<VideoView>(R.id.promotionVideoViewVideo)?.currentPosition ?: 0)
        }
        Timber.tag("SSSS").d("video: $pos Progress END!!, -> Async : ${fragment.progressEnabled}")
    }
}
