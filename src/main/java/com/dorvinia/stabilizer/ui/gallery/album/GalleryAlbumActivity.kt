package com.dorvinia.stabilizer.ui.gallery.album

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.databinding.ActivityGalleryAlbumBinding
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import app.gallery.album.media.MediaItem
import app.gallery.album.ui.AlbumAdapter
import app.gallery.album.ui.AlbumOkClickListener
import com.dorvinia.stabilizer.ui.toolbar.StabilizerToolbarItem
import com.dorvinia.stabilizer.util.common.ImageRequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

class GalleryAlbumActivity : BaseActivity(GalleryAlbumViewModel::class.java) {

    override fun getLayoutId(): Int = R.layout.activity_gallery_album

    override fun bindViewModel(viewModel: BaseViewModel) {
        (binding as ActivityGalleryAlbumBinding).viewModel = viewModel as GalleryAlbumViewModel
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed() so the slide-out replaces the default exit animation of
        // the finishing activity.
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves albumList null. selectAlbum then does nothing, and the toolbar
        // title falls back to "".
        val album: ArrayList<MediaItem>? = intent.getParcelableArrayListExtra(
            "instance_album_list"
        )
        // -1 means no position was passed. selectAlbum maps it to the first album.
        val position = intent.getIntExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, -1)
        (viewModel as GalleryAlbumViewModel).albumList.value = album
        (viewModel as GalleryAlbumViewModel).selectAlbum(position)

        // region [ Toolbar ]
        val toolbar = setupToolbar((viewModel as GalleryAlbumViewModel).selectedAlbum.value?.path?:"")
        (toolbar.findCachedView(R.id.left_item_holder) as LinearLayout).removeAllViews()
        (toolbar.findCachedView(R.id.right_item_holder) as LinearLayout).removeAllViews()
        // Assumes the first child of the title holder is a StabilizerToolbarItem. It is reused as
        // the cancel action, and the left and right holders are emptied.
        val toolbarCancelItem = (toolbar.findCachedView(R.id.title_item_holder) as LinearLayout)
            .getChildAt(0) as StabilizerToolbarItem
        toolbarCancelItem.viewModel.onExecute = { onBackPressed() }
        val close = StabilizerToolbarItem(this, null, getDrawable(R.drawable.cue_up)) {
            onBackPressed()
        }
        toolbar.addTitleOption(close)
        toolbar.setTitleOptionsVisible(true)
        // endregion

        // region [Recycleview Adapter]
        val columnCount = 1
        // A single column makes the grid behave as a vertical list.
        val gridLayoutManager = GridLayoutManager(this, columnCount)
        val albumAdapter = AlbumAdapter(this, viewModel as GalleryAlbumViewModel)
        (binding as ActivityGalleryAlbumBinding).recyclerAlbumList.layoutManager = gridLayoutManager
        (binding as ActivityGalleryAlbumBinding).recyclerAlbumList.adapter = albumAdapter
        albumAdapter.itemClickListener = AlbumOkClickListener(this)
        // endregion
        (viewModel as GalleryAlbumViewModel).selectedAlbum.value?.let {
            // The blurred background is loaded only when the selected item's durationMs is
            // non-null.
            it.durationMs?.apply {
                val albumUri = Uri.parse((viewModel as GalleryAlbumViewModel).selectedAlbum.value?.durationMs)
                (binding as ActivityGalleryAlbumBinding).bgImageView.apply {
                    Glide.with(context)
                        .load(albumUri)
                        .apply(RequestOptions().fitCenter())
                        .apply(ImageRequestOptions().transform(BlurTransformation(22, 3)))
                        .into(this)
                    // The mask colour is drawn over the blurred image so foreground content stays
                    // readable.
                    setColorFilter(context.getColor(R.color.colorBackgroundMask), PorterDuff.Mode.SRC_OVER)
                }
            }
        }
    }
}
