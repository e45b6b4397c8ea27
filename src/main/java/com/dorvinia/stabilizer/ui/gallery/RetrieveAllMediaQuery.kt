/*
 * Appends the media items of one type, from one bucket or from every bucket, to a caller-supplied
 * list, newest first. Calling it for images and then for videos collects both types into the same
 * list. A row is accepted only if it has a file path, is not a GIF when exceptGif is set, has a
 * URI with a path and, for videos, a positive duration. Rows with known dimensions must also pass
 * the size calculator. A failure while reading closes the cursor and ends the pass, and any items
 * already added stay in the list.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Log
import app.file.ImageSizeCalculator
import app.gallery.album.media.MediaItem
import app.gallery.album.media.MediaRetrieverTask

class RetrieveAllMediaQuery(
    private val task: MediaRetrieverTask,
    private val albumId: Long,
    private val context: Context,
    private val exceptGif: Boolean,
    private val sizeCalculator: ImageSizeCalculator,
    private val mediaItems: ArrayList<MediaItem>
) : (Int) -> Unit {

    override fun invoke(mediaType: Int) {
        val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Video.Media.DURATION)
        // This local string shadows the Long property and serves as the selection argument.
        val albumId: String = albumId.toString()
        val resolver: ContentResolver = context.contentResolver
        val uri: Uri = when (mediaType) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // Album id "0" stands for all media
        @SuppressLint("Recycle") val cursor: Cursor? = if (albumId != "0") {
            // The bucket id is bound as a selection argument rather than joined into the clause.
            resolver.query(uri, projection, "bucket_id = ?", arrayOf(albumId),
                    MediaStore.Images.Media.DATE_ADDED + " DESC")
        } else {
            resolver.query(uri, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")
        }

        // A null cursor returns without adding anything.
        if (cursor == null) {
            return
        } else {
            try {
                // An empty result leaves the list unchanged.
                if (cursor.moveToFirst()) {
                    do {
                        // Logged once per row.
                        Log.d(task.logTag, "Start retrieve")
                        val path: String? = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        // The regex is case-sensitive and must match the whole path, so only a
                        // lower-case .gif ending is excluded; a path ending in .GIF is kept.
                        var accepted = path != null && (!exceptGif || !path.matches(Regex("(.+?)\\.gif$")))
                        val mediaUri = Uri.withAppendedPath(uri, "" + cursor.getInt(
                                cursor.getColumnIndex(BaseColumns._ID)))
                        // Rejection is recorded in accepted instead of skipping the row, so the
                        // remaining columns are still read for every row.
                        if (mediaUri?.path == null) accepted = false
                        val imageWidth: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                        val imageHeight: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                        val duration: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && duration <= 0)
                            accepted = false

                        if (accepted) {
                            // The date is read in seconds, as the DATE_ADDED column stores it.
                            val mediaDateAddedInSecond: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                            val mediaItem = MediaItem(mediaUri, mediaType, mediaUri, mediaDateAddedInSecond, duration)
                            // Size is checked only when both dimensions are positive; items of
                            // unknown size are accepted.
                            if (imageWidth > 0 && imageHeight > 0) {
                                if (sizeCalculator
                                                .canLoadSize(mediaUri, imageWidth, imageHeight)) {
                                    mediaItems.add(mediaItem)
                                }
                            } else {
                                mediaItems.add(mediaItem)
                            }
                        }
                    } while (cursor.moveToNext())
                }
                // Closed here on success; the catch closes the cursor only if it is still open and
                // swallows the exception.
                cursor.close()
            } catch (e: Exception) {
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }
    }

}
