package com.dorvinia.stabilizer.ui.home

import android.widget.VideoView
import app.home.pager.HomePagerFragment
import com.dorvinia.stabilizer.R
import org.jetbrains.anko.AnkoAsyncContext
import timber.log.Timber

class HomePagerProgressAction(
    private val f: HomePagerFragment,
    private val pos: Int
) : (AnkoAsyncContext<HomePagerFragment>) -> Unit {
    /**
     * Runs on the Anko async thread. pos must be a valid index into otherFields, which is sized
     * per home video.
     */
    override fun invoke(p: AnkoAsyncContext<HomePagerFragment>) {
        Timber.tag("SSSS").d("video: $pos Progress Start , -> Async : ${f.progressEnabled}")
        // Loops with no delay until showProgress becomes false.
        while (f.progressEnabled) {
            f.viewModel.otherFields[pos]
                .set(f.findCachedView<VideoView>(R.id.promotionVideoViewVideo)?.currentPosition ?: 0)
        }
        Timber.tag("SSSS").d("video: $pos Progress END!!, -> Async : ${f.progressEnabled}")
    }
}
