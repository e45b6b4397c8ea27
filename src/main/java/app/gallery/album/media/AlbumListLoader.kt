package app.gallery.album.media

import android.content.Context
import android.os.AsyncTask
import com.dorvinia.stabilizer.ui.gallery.AlbumMediaQuery
import kotlin.jvm.internal.Ref

/**
 * Loads album cover items off the main thread. onPostExecute then hands the finished list to
 * callback on the main thread.
 */
class AlbumListLoader constructor(val context: Context, private val callback: (ArrayList<AlbumItem>) -> Unit){

    inner class AlbumBuildTask constructor(val allAlbums : Boolean, private val ids : ArrayList<Int>) : AsyncTask<Void, Void, ArrayList<AlbumItem>>() {

        val loader: AlbumListLoader get() = this@AlbumListLoader

        public override fun doInBackground(vararg values: Void): ArrayList<AlbumItem> {
            // Keyed by bucket id; entry 0 is the combined album. One query per media type in ids.
            val albums = HashMap<Long, AlbumItem>()
            val count = Ref.IntRef()

            for (type in ids) {
                AlbumMediaQuery(this, albums, count)(type)
            }

            if (count.element == 0) {
                albums.clear()
            }
            // The combined album (id 0) comes first, the buckets follow by id.
            val res = ArrayList<AlbumItem>()
            for (key in albums.keys.sorted()) {
                res.add(albums[key]!!)
            }

            return res
        }


        override fun onPostExecute(result: ArrayList<AlbumItem>) {
            super.onPostExecute(result)
            // Runs on the main thread.
            callback(result)
        }

    }
}
