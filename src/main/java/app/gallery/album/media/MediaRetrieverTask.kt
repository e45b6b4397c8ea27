package app.gallery.album.media

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import app.file.ImageSizeCalculator
import com.dorvinia.stabilizer.StabilizerApplication
import java.util.Collections

/**
 * albumId -1 means no BUCKET_ID filter, so all media is read. The types in mType are queried in
 * list order, and callback receives the result on the main thread.
 */
class MediaRetrieverTask constructor(private val context: Context, private val albumId: Long,
                                     private val mType: ArrayList<Int>, private val sortResult: Boolean,
                                     private val callback: (ArrayList<MediaItem2>) -> Unit) : AsyncTask<Void, Void, ArrayList<MediaItem2>>() {


    private val logTag = "MediaRetriever"
    private val galleryItems = MutableLiveData<ArrayList<MediaItem2>>()

    /**
     * Starts with an empty list, so the LiveData value is non-null before the task finishes.
     */
    init {
        galleryItems.value = ArrayList()
    }
    override fun doInBackground(vararg params: Void?): ArrayList<MediaItem2> {
        val imageSizeCalculator = ImageSizeCalculator(StabilizerApplication.getInstance())
        val resultsList = ArrayList<MediaItem2>(0)

        // PHOTO and VIDEO read their own tables, and every other type reads the combined Files
        // table.
        val queryMedia = { queryType: Int ->
                val queryUri =
                        when (queryType) {
                            ThumbnailRetriever.PHOTO -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            ThumbnailRetriever.VIDEO ->MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            else -> {
                                MediaStore.Files.getContentUri("external")
                            }
                        }

                val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION)
                val sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC"

                val query = context.contentResolver.query(queryUri, projection, if (albumId == -1L) null else MediaStore.MediaColumns.BUCKET_ID + " = " + albumId, null, sortOrder)

                query?.let {
                    query.moveToFirst()
                    while (!query.isAfterLast) {
                        val itemId = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID))
                        // The content URI with _ID appended is reduced to its path and reparsed,
                        // so itemUri has no scheme or authority.
                        val itemUri = Uri.parse(Uri.withAppendedPath(queryUri, "" + itemId).path)
                        val dateAdded = query.getInt(query.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))
                        val duration = query.getInt(query.getColumnIndex(MediaStore.Video.Media.DURATION))

                        val thumbUri: Uri =
                                when (queryType) {
                                    ThumbnailRetriever.PHOTO,
                                    ThumbnailRetriever.VIDEO -> {

                                        // When media info is missing or the orientation is -1,
                                        // rotation falls back to 0 degrees.
                                        val mediaInfo = ContentProviderMediaInfo.fromUri(context, itemUri, logTag)
                                        var rotate = 0
                                        if (mediaInfo != null) {
                                            val orientation = mediaInfo.getOrientation(false)
                                            rotate = if (orientation == -1) 0 else orientation
                                        }
                                        imageSizeCalculator.calculateSize(itemUri, rotate, false)
                                        Uri.parse(itemUri.path)
                                    }
                                    else -> itemUri
                                }
                        // Width is always stored as -1. The WIDTH column is not read.
                        val galleryItem = MediaItem2(itemUri, -1, thumbUri, dateAdded, duration)
                        resultsList.add(galleryItem)

                        query.moveToNext()
                    }

                    query.close()
                }

        }

        for (type in mType) {
            queryMedia(type)
        }


        // Only results merged from several types need sorting. A single query already arrives in
        // DATE_TAKEN DESC order, while merged lists are reordered by dateAdded, newest first.
        if (mType.size > 1 && resultsList.size > 1) {
            val comparator = MediaItemDateComparator<MediaItem2>()

            if (resultsList.size > 1) {
                Collections.sort(resultsList, comparator)
            }

        }

        return resultsList
    }

    public override fun onPostExecute(result: ArrayList<MediaItem2>) {
        super.onPostExecute(result)
       // The value is set before the callback, so the callback gets the same list the LiveData
       // holds. Setting value requires the main thread, which onPostExecute provides.
       galleryItems.value = result
        callback.invoke(galleryItems.value!!)
    }

}
