package com.dorvinia.stabilizer.ui.gallery.album

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.stabilizer.R
import app.databinding.GalleryAlbumBinding
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import app.gallery.album.media.AlbumItem
import app.gallery.album.ui.AlbumAdapter
import app.gallery.album.ui.AlbumOkClickListener
import app.ui.toolbar.ToolbarItemView
import jp.wasabeef.glide.transformations.BlurTransformation

class GalleryAlbumActivity : BaseActivity<GalleryAlbumBinding, GalleryAlbumViewModel>(GalleryAlbumViewModel::class.java) {

    override fun getLayoutId(): Int = R.layout.activity_gallery_album

    override fun bindViewModel(viewModel: GalleryAlbumViewModel) {
        binding.setViewModel(viewModel)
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
        val album: ArrayList<AlbumItem>? = intent.getParcelableArrayListExtra(
            "instance_album_list"
        )
        // -1 means no position was passed. selectAlbum maps it to the first album.
        val position = intent.getIntExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, -1)
        viewModel.albumList.value = album
        viewModel.selectAlbum(position)

        // region [ Toolbar ]
        val toolbar = setupToolbar(viewModel.selectedAlbum.value?.name?:"")
        toolbar.findViewById<LinearLayout>(R.id.left_item_holder).removeAllViews()
        toolbar.findViewById<LinearLayout>(R.id.right_item_holder).removeAllViews()
        // Assumes the first child of the title holder is a ToolbarItemView. It is reused as
        // the cancel action, and the left and right holders are emptied.
        val toolbarCancelItem = toolbar.findViewById<LinearLayout>(R.id.title_item_holder)
            .getChildAt(0) as ToolbarItemView
        toolbarCancelItem.viewModel.clickListener = View.OnClickListener { onBackPressed() }
        val close = ToolbarItemView(this, getString(R.string.reverse_dialog_close), getDrawable(R.drawable.cue_up), View.OnClickListener {
            onBackPressed()
        })
        toolbar.addTitleOption(close)
        toolbar.setTitleOptionsVisible(true)
        // endregion

        // region [Recycleview Adapter]
        val columnCount = 1
        // A single column makes the grid behave as a vertical list.
        val gridLayoutManager = GridLayoutManager(this, columnCount)
        val albumAdapter = AlbumAdapter(this, viewModel)
        binding.albumList.layoutManager = gridLayoutManager
        binding.albumList.adapter = albumAdapter
        albumAdapter.itemClickListener = AlbumOkClickListener(this)
        // endregion
        viewModel.selectedAlbum.value?.let {
            // The blurred background is loaded only when the selected item's coverUri is
            // non-null.
            it.coverUri?.apply {
                val albumUri = Uri.parse(viewModel.selectedAlbum.value?.coverUri)
                binding.albumImage.apply {
                    Glide.with(context)
                        .load(albumUri)
                        .apply(RequestOptions().fitCenter())
                        .apply(RequestOptions().transform(BlurTransformation(22, 3)))
                        .into(this)
                    // The mask colour is drawn over the blurred image so foreground content stays
                    // readable.
                    setColorFilter(context.getColor(R.color.colorBackgroundMask), PorterDuff.Mode.SRC_OVER)
                }
            }
        }
    }
}
