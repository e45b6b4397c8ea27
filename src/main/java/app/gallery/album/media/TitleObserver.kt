/*
 * Writes each emitted value into the toolbar title: the first child of the title holder must be a
 * ToolbarItemView, and the value must be a String or null or the cast throws.
 */
package app.gallery.album.media

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.ui.toolbar.ToolbarItemView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity

internal class TitleObserver(private val activity: GalleryActivity) : Observer<Any> {

    override fun onChanged(name: Any?) {
        val view = activity.toolbar.findViewById<LinearLayout>(R.id.title_item_holder)
        val titleItem = view.getChildAt(0) as ToolbarItemView
        titleItem.viewModel.title.set(name as String?)
    }

}
