package app.gallery.album.media

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore

/**
 * Loads album cover items off the main thread. onPostExecute then hands the finished list to
 * callback on the main thread.
 */
class AlbumListLoader constructor(private val context: Context, private val callback: (ArrayList<MediaItem>) -> Unit){

    inner class AlbumBuildTask constructor(private val allAlbums : Boolean, private val ids : ArrayList<Int>) : AsyncTask<Void, Void, ArrayList<MediaItem>>() {

        public override fun doInBackground(vararg values: Void): ArrayList<MediaItem> {
            val albums = HashMap<Int, MediaItem>()
            var count = 0

            // Runs one query per type. PHOTO and VIDEO read their own tables, and any other value
            // reads the combined Files table.
            val queryMedia = { queryType: Int ->
                val queryUri = when (queryType) {
                    ThumbnailRetriever.PHOTO -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ThumbnailRetriever.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> {
                        MediaStore.Files.getContentUri("external")
                    }
                }

                val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                                         MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE)

                val query = context.contentResolver.query(queryUri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")

                query?.let {
                    query.moveToFirst()
                    while (!query.isAfterLast) {
                        val albumId = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID))
                        val name = query.getString(query.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                        val timestamp = query.getInt(query.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))


                        // When allAlbums is false, only rows whose _ID appears in ids are kept.
                        if (allAlbums || ids.contains(albumId)) {
                            val albumCover = MediaItem(Uri.withAppendedPath(queryUri, "" + albumId).path, timestamp, albumId, name)
                            // Entries are keyed by _ID, so a row met again in a later query
                            // replaces the earlier entry instead of duplicating it.
                            albums.put(albumId, albumCover)
                            count++
                        }
                        query.moveToNext()
                    }
                    // A null cursor adds nothing. A non-null cursor is closed only after all its
                    // rows are read.
                    query.close()
                }
            }

            for (type in ids) {
                queryMedia(type)
            }

            if (count == 0) {
                albums.clear()
            }
            // Entries without a date are placed at the front.
            val res = ArrayList<MediaItem>()
            // HashMap iteration order is unspecified, so apart from the undated entries the result
            // does not follow the DATE_TAKEN order.
            for (album in albums.values) {
                if (album.dateAdded == 0L) {
                    res.add(0, album)
                } else {
                    res.add(album)
                }
            }

            return res
        }


        override fun onPostExecute(result: ArrayList<MediaItem>) {
            super.onPostExecute(result)
            // Runs on the main thread.
            callback(result)
        }

    }
}
