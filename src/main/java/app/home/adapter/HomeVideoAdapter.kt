/*
 * Feeds a ViewPager2 with one HomePagerFragment per HomeVideo. Each fragment gets only its
 * position in its arguments, so it has to look up its item elsewhere. Every page reports baseId as
 * its view type, and the page count stays zero until homeVideos is assigned.
 */
package app.home.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.model.HomeVideo
import app.home.pager.HomePagerFragment
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel

/**
 *
 * FragmentStateAdapter over the list of HomeVideo items. Every item reports the same view type.
 */
class HomeVideoAdapter(private val baseId: Int, model: HomeViewModel, activity: FragmentActivity) : FragmentStateAdapter(activity)
{
    lateinit var homeVideos: List<HomeVideo>

    override fun getItemCount(): Int
    {
        // Reading an unassigned lateinit would throw, so an unset list gives zero pages instead.
        return if (::homeVideos.isInitialized) homeVideos.size else 0
    }

    override fun getItemViewType(position: Int): Int
    {
        return baseId
    }

    override fun createFragment(position: Int): Fragment
    {
        return HomePagerFragment().apply {
            arguments = Bundle().apply { putInt("HomeVideo_String_Key_Position", position) }
        }
    }

}
