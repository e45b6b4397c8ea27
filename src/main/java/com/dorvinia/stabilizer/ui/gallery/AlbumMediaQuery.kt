/*
 * Counts the device's images or videos per storage bucket and fills a shared map of album entries.
 * It is called once per media type with the same map and the same counter. Each row that passes
 * the filters raises the shared total, and either creates an entry for its bucket with count 1 or
 * raises that entry's count. Entry 0 is the combined album: its count is set to the running total
 * after each call, and its cover to the first row that opens a new bucket. Query failures are
 * reported to analytics instead of being thrown.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.net.Uri
import android.provider.MediaStore
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import app.analytics.AnalyticsManager
import app.file.ImageSizeCalculator
import app.gallery.album.media.AlbumListLoader
import app.gallery.album.media.AlbumItem
import kotlin.jvm.internal.Ref

class AlbumMediaQuery(private val task: AlbumListLoader.AlbumBuildTask, private val albumHashMap: HashMap<Long, AlbumItem>, private val totalCounter: Ref.IntRef)
    : (Int) -> Unit {

    override fun invoke(mediaType: Int) {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DURATION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID)
        val cr = task.loader.context.contentResolver
        // Any type other than video falls back to the images collection.
        val uri = when (mediaType) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val exception = try {
            // Rows come newest first; a null cursor ends the call silently, without logging and
            // without touching entry 0.
            val cursor = cr.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC") ?: return
            cursor.use {
                val pathColIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val bucketIdColIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                val allVideoTitle = task.loader.context.getString(R.string.all_video)
                // Entry 0 is the combined album holding every item
                albumHashMap.getOrPut(0) { AlbumItem(0, allVideoTitle, null, 0, false) }
                while (cursor.moveToNext()) {
                    // Rows without a file path are neither counted nor added to any album.
                    if (cursor.getString(pathColIndex) == null) continue
                    // GIF paths are skipped only when task.allAlbums is true.
                    if (task.allAlbums && cursor.getString(pathColIndex).matches(Regex("(.+?)\\.gif$"))) continue
                    val bucketId: Long = cursor.getInt(bucketIdColIndex).toLong()
                    val mediaUriText = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                    // The item URI is the collection URI with the row's numeric _ID appended as a
                    // path segment.
                    val uri = Uri.withAppendedPath(uri, mediaUriText)
                    val imageWidth: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    val imageHeight: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    val videoDuration: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                    // Videos need a positive duration; when both dimensions are known they must
                    // also pass the size check, while a video with width or height 0 is kept.
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        if (videoDuration <= 0){
                            continue
                        } else {
                            if (imageWidth > 0 && imageHeight > 0) {
                                if (!ImageSizeCalculator(StabilizerApplication.getInstance()).canLoadSize(uri, imageWidth, imageHeight)) continue
                            }
                        }
                    }
                    // The counter is shared across calls, so after the image and video passes it
                    // holds both totals.
                    ++totalCounter.element
                    val album = albumHashMap[bucketId]
                    if (album == null) {
                        // The first row of a bucket creates its entry with count 1, that row as
                        // cover, and the video flag of the current pass.
                        albumHashMap.put(bucketId, AlbumItem(
                                bucketId,
                                cursor.getString(bucketNameIndex),
                                uri.toString(),
                                1,
                                mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))

                        // Entry 0 starts with no cover, so the first bucket-opening row fills it;
                        // in the first pass, with rows newest first, that is the newest accepted
                        // item.
                        val lastAddedItem = albumHashMap[0]
                        if (lastAddedItem?.coverUri == null) {
                            albumHashMap[0]?.coverUri = uri.toString()
                        }
                    } else {
                        // For an existing entry, an image row replaces the cover only when the
                        // entry is selectable; video rows only add to the count.
                        album.count++
                        if (album.selectable && mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            album.coverUri = uri.toString()
                        }
                    }
                }
                // Written after every pass, so entry 0 shows the total across all passes made so
                // far.
                albumHashMap[0]?.count = totalCounter.element
            }
            // Returning here means the logging below runs only when the try block threw.
            return
        } catch (e: Exception) {
            e
        }
        // The caught exception is logged with the loader's context and is not rethrown.
        AnalyticsManager.instance!!.logException(task.loader.context, exception)
    }

}
