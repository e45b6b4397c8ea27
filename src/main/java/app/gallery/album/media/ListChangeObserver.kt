/*
 * Observer that, on any change, walks the grid's visible positions and redraws each thumbnail's
 * select button and tint from the view model's pendingMedia. It reaches the layout manager,
 * recycler, adapter and view model through GalleryActivity, so it must only fire after the
 * activity has set these up. After the walk it stops the activity's player when pendingMedia is
 * null.
 */
package app.gallery.album.media

import android.widget.ImageView
import androidx.lifecycle.Observer
import app.databinding.GalleryBindingBase
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity
import com.dorvinia.stabilizer.ui.gallery.RadioWithTextButton
import com.dorvinia.stabilizer.ui.gallery.SquareFrameLayout

internal class ListChangeObserver(private val activity: GalleryActivity) :
    Observer<Any> {

    override fun onChanged(t: Any?) {
        // Refreshes the selection state of the visible thumbnails.
        val first = activity.layoutManager.findFirstVisibleItemPosition()
        val last = activity.layoutManager.findLastVisibleItemPosition()

        val recycler = activity.binding.contentGallery.recyclerView

        val adapter = recycler.adapter as GalleryGridAdapter

        val list = activity.viewModel.pendingMedia.value
        // Read once before the loop; null when pendingMedia is null, -1 when it is empty.
        val lastSelectItemIndex = list?.lastIndex

        // Visits first through last inclusive; for example, positions 4 to 9 visit six children.
        if (first <= last) {
            var i = first
            while (true) {
                val child = activity.layoutManager.findViewByPosition(i)
                // Only SquareFrameLayout children are treated as thumbnails. Their tag must be a
                // MediaItem.
                if (child is SquareFrameLayout) {
                    val selectButton = child.findViewById<RadioWithTextButton>(R.id.btn_thumb_count)
                    val thumbImage = child.findViewById<ImageView>(R.id.img_thumb_image)
                    val mediaItem = child.tag as MediaItem




                    val list2 = activity.viewModel.pendingMedia.value

                    val itemIndex = list2?.indexOf(mediaItem) ?: -1

                    // The button shows selected for any item in pendingMedia, but the thumb is
                    // tinted only for the last entry, so pendingMedia [a, b] marks both buttons
                    // and tints only b.
                    adapter.setButtonSelected(selectButton, itemIndex != -1)
                    adapter.setThumbSelected(thumbImage,
                        itemIndex != -1 && lastSelectItemIndex !=null && lastSelectItemIndex == itemIndex)
                }

                // The check comes before the increment so that position last is still processed.
                if (i == last) {
                    break
                }

                i++
            }
        }

        if (activity.viewModel.pendingMedia.value == null) {
            activity.simpleplayer.stop()

        }


    }
}
