/*
 * Ignores the emitted value and re-reads the view model's album list; when that list holds at
 * least one album it asks the view model to retrieve gallery items for index 0.
 */
package app.gallery.album.media

import androidx.lifecycle.Observer
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity
import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel

/**
 * Loads the items of the first album once albums are available
 */
internal class FirstItemObserver(private  val activity: GalleryActivity,private  val viewModel: GalleryViewModel) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val list = viewModel.albums.value
        val albumCount = list!!.size
        if (albumCount > 0) {
            val albumName = viewModel.albums.value?.get(0)
            albumName?.let {
                viewModel.retrieveGalleryItems(0)
            }
        }
    }
}
