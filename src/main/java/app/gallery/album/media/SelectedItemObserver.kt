package app.gallery.album.media

import androidx.lifecycle.Observer
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity

internal class SelectedItemObserver(private val activity: GalleryActivity) : Observer<Any> {

    override fun onChanged(item: Any?) {
        // A null value throws at the !! below. Any type other than MediaItem throws on the cast.
        val mediaItem = item as MediaItem?
        activity.playVideo(mediaItem!!)
    }

}
