/*
 * Selects the clicked album in the view model, then calls the adapter's optional listener.
 */
package app.gallery.album.ui

import android.view.View

class AlbumItemClickListener constructor(private val adapter: AlbumAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.viewModel.selectAlbum(position)


        adapter.itemClickListener?.onClick(v)
    }

}
