/*
 * Keeps the home video pager's views and view model in step with page changes. Pager positions are
 * reduced modulo activity.videoCount and stored in activity.currentVideoIndex. The same index
 * builds the tags used to find page views. currentPosition holds the index that was current when
 * scrolling settled, so the next onPageSelected can restore that video's thumbnail before it
 * prepares the new page, updates selectedItem and steps through HomeViewState. Scroll and
 * selection callbacks also schedule the current title holder to come to the front.
 */
package app.home.pager

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.SurfaceView
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.home.HomeActivity
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel
import timber.log.Timber

class HomePageChangeListener(
    private val activity: HomeActivity,
    private val baseWidth: Int,
    private val baseHeight: Int
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {

        activity.viewModel.checkFirstApp()

        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                Timber.tag("HomeActivityLog").d("SCROLL_STATE_IDLE")
            }
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                Timber.tag("HomeActivityLog").d("SCROLL_STATE_DRAGGING")
            }
            ViewPager2.SCROLL_STATE_SETTLING -> {
                Timber.tag("HomeActivityLog").d("SCROLL_STATE_SETTLING !!!!!!!!!!!!!!!!!!!!!")
                // Set only here, so it holds the index that was current when scrolling last
                // entered SETTLING; until then it stays 0.
                currentPosition = activity.currentVideoIndex
            }
        }
        bringTagToFront("homeViewTitleHolder${activity.currentVideoIndex}")
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        Timber.tag("HomeActivityLog").d("onPageScrolled : [$position] [$positionOffset] [$positionOffsetPixels]")

        // Runs on every scroll frame, so each frame posts another delayed bring-to-front.
        bringTagToFront("homeViewTitleHolder${activity.currentVideoIndex}")
    }

    var currentPosition = 0

    override fun onPageSelected(position: Int) {

        val viewModel = activity.viewModel
        val ready = HomeViewModel.HomeViewState.Ready

        viewModel.state = ready

        // currentPosition comes from currentVideoIndex, which is already reduced modulo videoCount, so
        // it can index videos directly.
        applyBackgroundToTag(
            "homeViewVideoView${currentPosition % activity.videoCount}",
            activity.viewModel.repository.homeVideos[currentPosition].thumbnail
        )

        // Example: with 5 videos, pager position 7 gives index 2 and tags ending in 2.
        activity.currentVideoIndex = position % activity.videoCount

        // Pages whose item has an image lose their background; for the others, the SurfaceView's
        // buffer size is set and its background cleared.
        if( activity.viewModel.hasItemImage( activity.currentVideoIndex ) )
            applyBackgroundToTag("homeViewVideoView${position % activity.videoCount}", null)
        else {
            val tag = "homeViewVideoView${position % activity.videoCount}"
            Timber.tag("CCC").d("bindingViewToEditor tag-> $tag")
            val view: SurfaceView? = activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag(tag)
            if (view != null) {
                // Example: index 2 gets baseWidth+1 by baseHeight+1 and index 3 gets baseWidth+2
                // by baseHeight+2, so neighbouring indices differ by one pixel.
                view.holder?.setFixedSize(baseWidth + activity.currentVideoIndex % 2 + 1, baseHeight + activity.currentVideoIndex % 2 + 1)
                view.background = null
            }

        }

        val item = activity.currentVideoIndex

        viewModel.state = ready

        // The item being left has its otherFields entry, found by its position, reset to 0 before
        // selectedItem is replaced.
        viewModel.selectedItem.value?.let { prevItem ->
            viewModel.otherFields[prevItem.position].set(0)
        }
        // A null homeVideosLiveData value leaves selectedItem null and skips the state changes
        // below.
        viewModel.selectedItem.value = viewModel.repository.homeVideosLiveData.value?.get(item)
        viewModel.selectedItem.value?.let { selected ->

            if(viewModel.hasItemImage(item)) {
                // Image items end in TemplateReady after TemplateTapped; the else branch ends in
                // TemplateSelected after passing through TemplateTapped and Ready.
                val tapped = HomeViewModel.HomeViewState.TemplateTapped(selected.templateId)
                viewModel.state = tapped
                viewModel.state = HomeViewModel.HomeViewState.TemplateReady
            } else {

                val ary = viewModel.repository.homeVideos

                ary[item].let { clips->
                    Timber.tag("CCC").d("updateImages")
                    clips.keywords?.forEach {
                        Log.d("CCC", "update images $it")
                    }
                }

                val tapped = HomeViewModel.HomeViewState.TemplateTapped(selected.templateId)
                viewModel.state = tapped

                viewModel.state = ready

                val selectedState = HomeViewModel.HomeViewState.TemplateSelected(selected.templateId)
                viewModel.state = selectedState

            }

        }

        Timber.tag("HomeActivityLog").d("onPageSelected : [${activity.currentVideoIndex}]")

        bringTagToFront("homeViewTitleHolder${position % activity.videoCount}")

        // Asks the adapter, when one is present, to rebind all pages after the selection changes.
        activity.pagerAdapter?.notifyDataSetChanged()
    }

    fun applyBackgroundToTag(tag: String, drawable: Drawable?, duration: Long? = null) {

        Timber.tag("HomeActivityLog").d("tag-> $tag")
        // Views are searched only inside homeVideoPager; a tag with no match leaves everything
        // unchanged.
        val view: View? = activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag(tag)
        view?.let {
            it.background = drawable
        }

    }

    fun bringTagToFront(tag: String) {

        Timber.tag("HomeActivityLog").d("tag-> $tag")
        val view: View? = activity.findViewById<ViewPager2>(R.id.homeVideoPager).findViewWithTag(tag)
        // The bring-to-front runs 300 ms later on the view's message queue, not immediately; a tag
        // with no match schedules nothing.
        view?.postDelayed(BringToFrontRunnable(view), 300)
    }

    class BringToFrontRunnable(private val view: View) : Runnable {
        override fun run() {
            view.bringToFront()
        }
    }
}
