package app.gallery.album.media

import androidx.lifecycle.Observer

/**
 * Observer that ignores every change
 */
object NoOpObserver : Observer<Any> {

    /**
     * A single shared instance, since it keeps no state.
     */
    override fun onChanged(o: Any?) {

    }
}
