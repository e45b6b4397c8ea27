package app.home.model

import android.content.Context
import android.net.Uri
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import androidx.lifecycle.MutableLiveData
import java.util.ArrayList

/**
 *
 * Holds the demo video resources of the home screen and the [HomeVideo] items.
 *
 */
class HomeVideoSource {
    var homeVideos : List<HomeVideo> = ArrayList()

    var homeVideosLiveData : MutableLiveData<List<HomeVideo>> = MutableLiveData()

    companion object {
        /**
         *
         * Default demo icons, their template IDs and the raw demo video resource IDs -> [DEMO_RAW_IDS]
         *
         */
        val DEMO_ICONS = listOf(
                R.drawable.movement,
                R.drawable.call_me_dj
        )

        // Two entries, the same count as DEMO_ICONS.
        val TEMPLATE_IDS = listOf(
                StabilizerDefine.Template.Movement.id,
                StabilizerDefine.Template.CallMeDJ.id
        )

        // One inner list of raw resources for each entry of DEMO_ICONS.
        val DEMO_RAW_IDS = listOf(
                listOf(R.raw.home_demo),
                listOf(R.raw.home_demo_2)
        )
    }

    fun Context.getResourceUri(resource: Int) : Uri {
        return Uri.parse("android.resource://" +
                resources.getResourcePackageName(resource) + '/'
                + resources.getResourceTypeName(resource) + '/' +
                resources.getResourceEntryName(resource)
        )
    }

}
