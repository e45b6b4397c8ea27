/*
 * Click handler that stops the gallery activity's player before running its back-press handling.
 */
package app.gallery.album.media

import android.view.View
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity

internal class BackClickListener(private val activity: GalleryActivity) : View.OnClickListener {

    override fun onClick(v: View) {

        activity.simpleplayer.stop()
        activity.onBackPressed()


    }
}
