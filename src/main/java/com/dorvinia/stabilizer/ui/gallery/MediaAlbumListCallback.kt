/*
 * Acts as the one-argument callback that receives found albums; it stores them in the view model's
 * albums, then fires albumsLoadedEvent.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.util.Log

import app.gallery.album.media.AlbumItem

class MediaAlbumListCallback(private val viewModel: GalleryViewModel) : Function1<ArrayList<AlbumItem>, Unit> {

    override fun invoke(albums: ArrayList<AlbumItem>) {
        Log.d(viewModel.logTag, "Called onMediaAlbumFound ")
        viewModel.albums.value = albums
        viewModel.albumsLoadedEvent.call()
    }
}
