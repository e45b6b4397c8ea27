/*
 * Selection listener with an empty callback, for callers that need no notification.
 */
package app.gallery.album.media

class NoOpSelectionListener : GalleryGridAdapter.SelectionListener {

    override fun onSelectionChanged() {

    }
}
