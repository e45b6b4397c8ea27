/*
 * Sends the selected album and its position back to the calling activity as RESULT_OK extras, then
 * closes the screen with a slide-out-bottom animation.
 */
package app.gallery.album.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumActivity

class AlbumOkClickListener constructor(private val activity: GalleryAlbumActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val album = activity.viewModel.selectedAlbum.value
        val pos = activity.viewModel.position

        val result = Intent()
        result.putExtra(StabilizerDefine.BUNDLE_NAME.ALBUM.name, album)
        result.putExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, pos)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
        // This call comes after finish() so that these animations replace the default exit
        // transition.
        activity.overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
    }
}
