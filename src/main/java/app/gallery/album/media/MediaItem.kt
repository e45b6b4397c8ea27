/*
 * Immutable record of one gallery entry, holding content URI, media type, thumbnail URI, date
 * added and duration, that moves between components as a Parcelable. writeToParcel and
 * MediaItemCreator must keep the same field order, since Parcel values are read back by position.
 */
package app.gallery.album.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaItem constructor(val uri: Uri, val mediaType:Int, val thumbnailUri : Uri, val dateAdded:Int, val duration :Int) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Written as uri, mediaType, thumbnailUri, dateAdded, duration. createFromParcel reads them back
     * in exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            writeParcelable(uri, flags)
            writeInt(mediaType)
            writeParcelable(thumbnailUri, flags)
            writeInt(dateAdded)
            writeInt(duration)
        }
    }


    companion object {
        @JvmField
        val CREATOR = MediaItemCreator()
    }
     class MediaItemCreator:Parcelable.Creator<MediaItem> {
        override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
        override fun createFromParcel(parcel: Parcel): MediaItem {
            // The !! makes unparceling throw at once if a URI reads back as null.
            val uri: Uri =  parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
            val mediaType =  parcel.readInt()
            val thumbnailUri: Uri =  parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
            val dateAdded = parcel.readInt()
            val duration = parcel.readInt()
            return MediaItem(uri, mediaType, thumbnailUri, dateAdded, duration)
        }
    }

}
