/*
 * Holds one album's bucket id, name, cover URI, item count and selectable flag, and flattens it to
 * and from an Android Parcel in a fixed field order that both directions must share.
 */
package app.gallery.album.media

import android.os.Parcel
import android.os.Parcelable

class AlbumItem(val bucketId: Long, val name: String?, var coverUri: String?, var count: Int,
                var selectable: Boolean) : Parcelable {
    /**
     * Named arguments are evaluated in the order written here, so the reads run long, string, int,
     * string, int, which matches writeToParcel; reordering them would shift every field.
     */
    constructor(parcel: Parcel) : this(
        bucketId = parcel.readLong(),
        name = parcel.readString(),
        count = parcel.readInt(),
        coverUri = parcel.readString(),
        selectable = parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(bucketId)
        parcel.writeString(name)
        parcel.writeInt(count)
        parcel.writeString(coverUri)
        parcel.writeInt(if (selectable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}
