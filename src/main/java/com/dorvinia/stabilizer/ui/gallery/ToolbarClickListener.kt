package com.dorvinia.stabilizer.ui.gallery

import android.content.Intent
import android.view.View
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumActivity
import com.dorvinia.stabilizer.ui.main.MainActivity

/**
 * Gallery toolbar actions: code 1 opens the album chooser for result 27, code 0 (Next) hands the
 * selected video to MainActivity as "video_uri".
 */
class ToolbarClickListener(private val code: Int, private val activity: GalleryActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = activity.viewModel
        if (code == 1) {
            val intent = Intent(activity, GalleryAlbumActivity::class.java)
            intent.putParcelableArrayListExtra("instance_album_list", viewModel.albums.value)
            intent.putExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, viewModel.selectedAlbumIndex)
            activity.startActivityForResult(intent, 27)
        } else {
            StabilizerEvent.GALLERY_TAP_NEXT.logEvent()
            // Nothing selected yet (empty album or unsupported file): Next does nothing.
            val selected = viewModel.selectedMedia.value ?: return
            activity.simpleplayer.stop()
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("video_uri", selected.uri)
            activity.startActivityAnimated(intent)
        }
    }
}
