package com.dorvinia.stabilizer.ui.gallery.album

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import app.gallery.album.media.AlbumItem

class GalleryAlbumViewModel(
    app: Application
) : BaseViewModel(app) {
    var albumList: MutableLiveData<ArrayList<AlbumItem>> = MutableLiveData<ArrayList<AlbumItem>>().apply {
        value = ArrayList()
    }
    var selectedAlbum: MutableLiveData<AlbumItem> = MutableLiveData()
    var position: Int = -1

    /**
     * Only -1 is remapped to 0. Callers must pass -1 or a non-negative index.
     */
    fun selectAlbum(position: Int) {
        albumList.value?.let { albumList ->
            this.position = position
            if (position == -1) {
                this.position = 0
            }
            // An index past the end leaves selectedAlbum unchanged.
            if (albumList.size > this.position) {
                this.selectedAlbum.value = albumList[this.position]
            }
        }
    }
}
