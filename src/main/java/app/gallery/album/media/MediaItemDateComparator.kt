package app.gallery.album.media

// Orders items by dateAdded, newest first.
class MediaItemDateComparator<T> : Comparator<T?> {

    override fun compare(o1: T?, o2: T?): Int {
        // The arguments are swapped to give descending order. Any element that is not a MediaItem
        // throws ClassCastException.
        return (o2  as MediaItem).dateAdded.compareTo((o1  as MediaItem).dateAdded)
    }
}
