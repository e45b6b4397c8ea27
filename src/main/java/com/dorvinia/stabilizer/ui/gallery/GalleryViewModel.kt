/*
 * Holds the gallery screen's state as LiveData: the album list, the media of the chosen album, the
 * items picked so far (pendingMedia) and the current selection. retrieveGalleryItems loads one
 * album's videos through MediaRetrieverTask. When nothing has been picked yet, its callback passes
 * the first retrieved item to addIfSupported through updateSelectedMedia(false). addIfSupported
 * accepts an item only after probing it: a decoder from the application's renderer must report an
 * output format for a video track, and an encoder must then be creatable for that size and color
 * format. Accepted items are appended to pendingMedia, and the newest one becomes selectedMedia.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.app.Application
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import com.dorvinia.stabilizer.util.NxFileRender

import app.gallery.album.media.AlbumItem
import app.gallery.album.media.MediaItem
import app.gallery.album.media.MediaRetrieverTask
import app.util.ui.SingleLiveEvent
import app.file.FileUtils

import java.io.IOException
import java.nio.ByteBuffer

import androidx.lifecycle.MutableLiveData

class GalleryViewModel(val app: Application) : BaseViewModel(app) {

    val logTag = "GalleryViewModel"

    /**
     * Passed unchanged to MediaRetrieverTask on every retrieval.
     */
    var loadAllAlbums: Boolean = true

    /**
     * Media types handed to MediaRetrieverTask; init puts only the video type here, so retrieval
     * is limited to videos.
     */
    val mediaTypes: ArrayList<Int> = ArrayList<Int>()

    var selectedMedia: MutableLiveData<MediaItem> = MutableLiveData<MediaItem>()
    var selectedAlbum: MutableLiveData<String> = MutableLiveData<String>()

    var mediaItems: MutableLiveData<ArrayList<MediaItem>> = MutableLiveData<ArrayList<MediaItem>>()
    var albums: MutableLiveData<ArrayList<AlbumItem>> = MutableLiveData<ArrayList<AlbumItem>>()

    /**
     * Items accepted by addIfSupported, in the order added; the last entry is the one published as
     * selectedMedia.
     */
    var pendingMedia: MutableLiveData<ArrayList<MediaItem>> = MutableLiveData<ArrayList<MediaItem>>()

    var showPlaceholder: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    val mediaRetrievedEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val albumsLoadedEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()

    /**
     * Stays -1 until retrieveGalleryItems is given an index that exists in albums.
     */
    var selectedAlbumIndex: Int = -1

    /**
     * The lists start empty rather than null, so the null checks in addIfSupported and the
     * retrieval callback pass on first use.
     */
    init {
        mediaItems.value = ArrayList<MediaItem>()
        albums.value = ArrayList<AlbumItem>()

        pendingMedia.value = ArrayList<MediaItem>()

        mediaTypes.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    }

    /**
     * Returns true and records the item only when the probe below succeeds; on any failure
     * pendingMedia and the selection are left untouched.
     */
    fun addIfSupported(item: MediaItem): Boolean {
        var supported: Boolean = true

        val application = StabilizerApplication.getInstance()
        val uri: Uri? = item.uri
        val render: NxFileRender? = StabilizerApplication.getInstance().nxFileRenderer

        // The labelled run lets every failure exit with false; the block's value is the probe
        // result for the last video track examined.
        supported = run checkCodec@{
            if (uri == null) {
                return@checkCodec false
            }

            // The extractor is opened from a file path, so a URI that cannot be turned into a path
            // rejects the item.
            val path: String? = try {
                FileUtils.getPath(application, uri)
            } catch (e: Exception) {
                Log.e("NxFileSupport", "[isCodecSupported] FileUtils.getPath error e :" + e.message)
                return@checkCodec false
            }

            try {
                val extractor = MediaExtractor()

                if (path == null) {
                    Log.e("NxFileSupport", "create extractor failed")
                    extractor.release()
                    return@checkCodec false
                }

                try {
                    extractor.setDataSource(path)
                } catch (e: IOException) {
                    Log.e("NxFileSupport", "Un supported file sorry")
                    extractor.release()
                    return@checkCodec false
                }

                val trackCount = extractor.trackCount
                var result = false
                var bitrate = 0
                var width = 0
                var height = 0
                var colorFormat = 0
                var decoderSupported = true
                var encoderSupported = true

                // Tracks whose MIME type is missing or not video are skipped. If the file has no
                // video track, result stays false and the item is rejected.
                for (trackIndex in 0 until trackCount) {
                    val trackFormat = extractor.getTrackFormat(trackIndex)
                    val mime = trackFormat.getString("mime")
                    Log.d("NxFileSupport", "mime (" + mime + ")")

                    if (mime == null || !mime.startsWith("video/")) {
                        continue
                    }

                    // Frame rate is only carried into the encoder format below; when the track
                    // does not state one, 30 is used.
                    val frameRate: Int
                    if (trackFormat.containsKey("frame-rate")) {
                        frameRate = trackFormat.getInteger("frame-rate")
                        Log.d("NxFileSupport", "(isCodecSupported) mContentInfo.nFrameRate (" + frameRate + ")")
                    } else {
                        frameRate = 30
                    }

                    trackFormat.getLong("durationUs")

                    try {
                        trackFormat.getInteger("rotation-degrees")
                    } catch (e: Exception) {
                    }

                    // Without a renderer there is no decoder, so the track counts as unsupported.
                    val decoder: MediaCodec? = if (render != null) {
                        try {
                            render.createVideoDecoder(trackFormat)
                        } catch (e: Exception) {
                            decoderSupported = false
                            null
                        }
                    } else {
                        null
                    }

                    if (decoder == null) {
                        decoderSupported = false
                    } else if (!decoderSupported) {
                        decoder.release()
                    }

                    // The decoder is run only until it reports its output format, because the real
                    // frame size and color format are known only then.
                    if (decoderSupported) {
                        extractor.selectTrack(trackIndex)
                        decoder?.start()

                        // decode until the output format is known to get the real frame size and color format
                        var running = true
                        var inputDone = false
                        var errorCount = 0
                        var timeoutCount = 0

                        while (running) {
                            if (!inputDone) {
                                // Each dequeue waits up to 10000 microseconds (10 ms).
                                val inputIndex: Int? = try {
                                    decoder?.dequeueInputBuffer(10000L)
                                } catch (e: Exception) {
                                    running = false
                                    decoderSupported = false
                                    continue
                                }

                                if (inputIndex == null) {
                                    decoderSupported = false
                                    break
                                }

                                if (inputIndex >= 0) {
                                    val buffer: ByteBuffer? = try {
                                        decoder?.getInputBuffer(inputIndex)
                                    } catch (e: Exception) {
                                        errorCount++
                                        null
                                    }

                                    if (buffer != null) {
                                        val sampleSize = extractor.readSampleData(buffer, 0)

                                        // A sample with data is queued with the extractor's sample
                                        // time. Otherwise end of stream is queued once, and
                                        // inputDone stops further input while the output side
                                        // keeps polling.
                                        if (extractor.advance() && sampleSize > 0) {
                                            decoder?.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                                        } else {
                                            decoder?.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                            inputDone = true
                                        }
                                    }
                                }
                            }

                            val bufferInfo = MediaCodec.BufferInfo()
                            val outputIndex: Int? = try {
                                decoder?.dequeueOutputBuffer(bufferInfo, 10000L)
                            } catch (e: Exception) {
                                errorCount++
                                -1
                            }

                            // More than 1000 failed buffer calls end the probe as unsupported.
                            if (errorCount > 1000) {
                                Log.e("NxFileSupport", "(isCodecSupported) there is too many error so cannot go on")
                                running = false
                                decoderSupported = false
                            }

                            // This is the only exit that yields a frame size; the loop stops as
                            // soon as the format is read.
                            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                val outputFormat = decoder!!.getOutputFormat()

                                width = outputFormat.getInteger("width")
                                // The crop bounds are inclusive, so the visible width is right + 1
                                // - left. For example, crop-left 0 and crop-right 1919 give 1920
                                // even if "width" reports a padded value. Height uses the same
                                // rule below.
                                if (outputFormat.containsKey("crop-left") && outputFormat.containsKey("crop-right")) {
                                    Log.d("NxFileSupport", "(isCodecSupported) crop-left[" + outputFormat.getInteger("crop-left") + "], crop-right[" + outputFormat.getInteger("crop-right") + "]")
                                    width = outputFormat.getInteger("crop-right") + 1 - outputFormat.getInteger("crop-left")
                                }

                                height = outputFormat.getInteger("height")
                                if (outputFormat.containsKey("crop-top") && outputFormat.containsKey("crop-bottom")) {
                                    Log.d("NxFileSupport", "(isCodecSupported) crop-top[" + outputFormat.getInteger("crop-top") + "], crop-bottom[" + outputFormat.getInteger("crop-bottom") + "]")
                                    height = outputFormat.getInteger("crop-bottom") + 1 - outputFormat.getInteger("crop-top")
                                }

                                colorFormat = outputFormat.getInteger("color-format")
                                running = false
                            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                timeoutCount++
                                if (timeoutCount > 1500) {
                                    decoderSupported = false
                                    running = false
                                }
                            }
                        }

                        // stop() failures are ignored so that release() below still runs.
                        if (decoder != null) {
                            try {
                                decoder.stop()
                            } catch (e: Exception) {
                            }
                        }

                        decoder?.release()
                    }

                    // check that an encoder exists for the decoded format
                    if (decoderSupported) {
                        // A width or height still 0 means no output format was seen, so no encoder
                        // can be configured.
                        if (width != 0 && height != 0) {
                            val format = MediaFormat.createVideoFormat(mime, width, height)

                            // No earlier step sets bitrate, so the fixed default is what gets
                            // configured here.
                            if (bitrate > 0) {
                                format.setInteger("bitrate", bitrate)
                            } else {
                                format.setInteger("bitrate", 12582912)
                                bitrate = 12582912
                            }

                            format.setInteger("frame-rate", frameRate)

                            // replace vendor-specific color formats with standard YUV420 formats
                            if (colorFormat == 2141391872) {
                                format.setInteger("color-format", 19)
                                colorFormat = 19
                            } else if (colorFormat == 2141391876) {
                                format.setInteger("color-format", 21)
                                colorFormat = 21
                            } else {
                                format.setInteger("color-format", colorFormat)
                            }

                            format.setInteger("color-format", colorFormat)
                            format.setInteger("i-frame-interval", 5)

                            // The encoder is created only to prove that one exists for this
                            // format; it is stopped and released at once, and errors there are
                            // logged without changing the result.
                            val encoder: MediaCodec? = try {
                                Log.d("NxFileSupport", "(isCodecSupported) try getSupportedEncoder")
                                val supportedEncoder = render?.createVideoEncoder(format)
                                Log.d("NxFileSupport", "(isCodecSupported) getSupportedEncoder success!!")
                                supportedEncoder
                            } catch (e: Exception) {
                                encoderSupported = false
                                null
                            }

                            if (encoder != null) {
                                Log.d("NxFileSupport", "(isCodecSupported) stop encoder")
                                try {
                                    encoder.stop()
                                } catch (e: Exception) {
                                    Log.e("NxFileSupport", "(isCodecSupported) encoder.stop() error")
                                }

                                Log.d("NxFileSupport", "(isCodecSupported) release encoder")
                                try {
                                    encoder.release()
                                } catch (e: Exception) {
                                    Log.e("NxFileSupport", "(isCodecSupported) encoder.release() error")
                                }
                            } else {
                                Log.e("NxFileSupport", "(isCodecSupported) videoEncoderSupport is not supported")
                                encoderSupported = false
                            }
                        } else {
                            Log.e("NxFileSupport", "(isCodecSupported) decoder is supported but videoEncoderSupport is not supported")
                            encoderSupported = false
                        }
                    }

                    // Reassigned for every video track. The flags are not reset between tracks, so
                    // once a track fails, later tracks cannot restore true.
                    result = encoderSupported && decoderSupported
                }

                extractor.release()
                return@checkCodec result
            } catch (e: IOException) {
                e.printStackTrace()
            }

            false
        }

        if (supported == false) {
            return false
        }

        // The list is mutated in place and then assigned back to the LiveData so that observers
        // are notified. If the value were null, the item would not be stored.
        var selectedMedia: ArrayList<MediaItem>? = this.pendingMedia.value

        if (selectedMedia != null) {
            selectedMedia.add(item)
        }

        this.pendingMedia.value = selectedMedia

        // =====================================================================
        // select last media
        this.updateSelectedMedia(true)

        // After a successful add, the placeholder is switched back on if it had been hidden.
        if (this.showPlaceholder.value == false) {
            this.showPlaceholder.value = true
        }

        return true
    }

    /**
     * Indexes below zero are logged and ignored, and indexes beyond the loaded album list are
     * silently ignored; only a valid index updates selectedAlbumIndex and selectedAlbum.
     */
    fun retrieveGalleryItems(albumIndex: Int) {
        if (albumIndex < 0) {
            Log.e(this.logTag, "retrieveGalleryItems called but index is ".plus(albumIndex))
            return
        }

        var albums = this.albums.value

        if (albums == null || albums.size <= albumIndex){
            return
        }

        this.selectedAlbumIndex = albumIndex
        this.selectedAlbum.value = albums.get(albumIndex).name

        // The callback receives the album's media list, replaces mediaItems with it and then fires
        // mediaRetrievedEvent.
        val mediaRetriever = MediaRetrieverTask(this.app, albums.get(albumIndex).bucketId, this.mediaTypes, this.loadAllAlbums) {

            Log.d(this.logTag, "Called onMediaRetrieved ")

            this.mediaItems.value = it

            // select media
            val selectedMedia: ArrayList<MediaItem>? = this.pendingMedia.value

            // Auto-selection happens only when nothing is pending yet and the album is not empty.
            // In that case the first item goes through the same support probe as a user pick.
            if (selectedMedia != null && selectedMedia.size == 0 && it.size > 0) {
                this.updateSelectedMedia(false)
            }

            this.mediaRetrievedEvent.call()
        }

        mediaRetriever.execute()
    }

    /**
     * true publishes the most recently added pending item as selectedMedia. false offers the first
     * item of mediaItems to addIfSupported, which in turn calls this method with true if the item
     * is accepted.
     */
    fun updateSelectedMedia(isSelected: Boolean) {
        if (isSelected == true) {
            val selectedMedia: ArrayList<MediaItem>? = this.pendingMedia.value

            if (selectedMedia != null && selectedMedia.size > 0) {
                this.selectedMedia.value = selectedMedia.get(selectedMedia.size - 1)
            }
        }
        else {
            val mediaItem: ArrayList<MediaItem>? = this.mediaItems.value

            if (mediaItem != null && mediaItem.size > 0) {
                this.addIfSupported(mediaItem.get(0))
            }
        }
    }


}
