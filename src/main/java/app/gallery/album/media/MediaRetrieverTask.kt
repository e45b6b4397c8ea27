package app.gallery.album.media

import android.content.Context
import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import app.file.ImageSizeCalculator
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.gallery.RetrieveAllMediaQuery
import java.util.Collections

/**
 * albumId 0 means no BUCKET_ID filter, so all media is read. The types in mType are queried in
 * list order, and callback receives the result on the main thread.
 */
class MediaRetrieverTask constructor(private val context: Context, private val albumId: Long,
                                     private val mType: ArrayList<Int>, private val sortResult: Boolean,
                                     private val callback: (ArrayList<MediaItem>) -> Unit) : AsyncTask<Void, Void, ArrayList<MediaItem>>() {


    val logTag = "MediaRetriever"
    private val galleryItems = MutableLiveData<ArrayList<MediaItem>>()

    /**
     * Starts with an empty list, so the LiveData value is non-null before the task finishes.
     */
    init {
        galleryItems.value = ArrayList()
    }
    override fun doInBackground(vararg params: Void?): ArrayList<MediaItem> {
        val imageSizeCalculator = ImageSizeCalculator(StabilizerApplication.getInstance())
        val resultsList = ArrayList<MediaItem>(0)

        // Each media type appends its kept rows; albumId 0 reads every bucket.
        val queryMedia = RetrieveAllMediaQuery(this, albumId, context, sortResult, imageSizeCalculator, resultsList)

        for (type in mType) {
            queryMedia(type)
        }


        // Only results merged from several types need sorting. A single query already arrives in
        // DATE_TAKEN DESC order, while merged lists are reordered by dateAdded, newest first.
        if (mType.size > 1 && resultsList.size > 1) {
            val comparator = MediaItemDateComparator<MediaItem>()

            if (resultsList.size > 1) {
                Collections.sort(resultsList, comparator)
            }

        }

        return resultsList
    }

    public override fun onPostExecute(result: ArrayList<MediaItem>) {
        super.onPostExecute(result)
       // The value is set before the callback, so the callback gets the same list the LiveData
       // holds. Setting value requires the main thread, which onPostExecute provides.
       galleryItems.value = result
        callback.invoke(galleryItems.value!!)
    }

}
