package com.dorvinia.stabilizer.ui.gallery

import android.util.Log

import app.gallery.album.media.MediaItem

class MediaAlbumListCallback(private val viewModel: GalleryViewModel) : Function1<ArrayList<MediaItem>, Unit> {

    /**
     * Stores the found albums before firing albumsLoadedEvent, keeping the event after the list.
     */
    override fun invoke(albums: ArrayList<MediaItem>) {
        Log.d(viewModel.logTag, "Called onMediaAlbumFound ")
        viewModel.albums.value = albums
        viewModel.albumsLoadedEvent.call()
    }
}
