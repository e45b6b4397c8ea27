/*
 * Runs to open the export screen. The clip path, strength, duration and content size are added to
 * the Intent as extras. If midData holds a frame, that frame is converted, rotated, scaled to fit
 * within 537x960 and written as a private JPEG. The JPEG's file name is passed as an extra.
 * Without frame data or rotation info, that extra is null. The activity starts only after the file
 * has been written and closed.
 */
package app.main.export

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodecInfo
import android.util.Log
import app.util.ui.ColorConverter
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.main.MainActivity
import java.nio.ByteBuffer

/**
 * Opens ExportActivity with the clip settings and a scaled, rotated JPEG capture of the current frame.
 */
class ExportTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        val intent = Intent(activity, ExportActivity::class.java)
        with (intent) {
            putExtra("source_path", activity.filePath)
            putExtra("strength", activity.seekProgress)
            putExtra("duration", activity.durationMs)
            putExtra("content_width", activity.contentWidth)
            putExtra("content_heigh", activity.contentHeight)

            activity.fileRender?.also {
                // The rotation extra is added only when fileRender is present.
                putExtra("content_rotation", it.contentInfo!!.rotation)
            }

            val midData = activity.midData
            val thumbnail = if (midData != null) {
                midData.let { colorBuffer ->
                    activity.run {
                        // An empty buffer ends the thumbnail path early with null.
                        if (colorBuffer.isEmpty()) {
                            return@let null
                        }

                        var width = contentWidth
                        var height = contentHeight

                        // A missing rotation also yields null rather than guessing the
                        // orientation.
                        val rotation = fileRender?.contentInfo?.rotation ?: return@let null

                        // At 90 or 270 degrees the frame turns upright after rotation, so width
                        // and height swap before scaling. For example, 1920x1080 at 90 becomes
                        // 1080x1920.
                        if (rotation == 90 || rotation == 270) {
                            val t = width
                            width = height
                            height = t
                        }

                        val xScale = (537.0 / width)
                        val yScale = (960.0 / height)

                        // The smaller factor keeps the aspect ratio inside 537x960. For 1080x1920,
                        // xScale is about 0.497 and yScale is 0.5, so 0.497 wins and gives roughly
                        // 537x954.
                        val scale = (if (yScale < xScale) yScale else xScale)

                        val bmWidth = (width * scale).toInt()
                        val bmHeight = (height * scale).toInt()

                        val filename = "framecaptured.jpg"
                        if (!colorBuffer.isEmpty()) {
                            ByteArray(colorBuffer.size).let { result ->
                                (ByteBuffer.allocateDirect(colorBuffer.size)).apply {
                                    // Conversion uses the unswapped contentWidth and contentHeight
                                    // because the buffer holds the frame as decoded. The swapped
                                    // sizes apply only to the final scale.
                                    ColorConverter.convert(result, colorBuffer, contentWidth, contentHeight, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                                    put(result)
                                }.let { buf ->
                                    MotionCorrection.toBitmap(activity, buf, contentWidth, contentHeight)
                                }
                            }.let { capturedBitmap ->
                                val out = activity.openFileOutput(filename, Context.MODE_PRIVATE)
                                activity.fileRender?.contentInfo!!.rotation.run {
                                    if (this != 0) {
                                        val matrix = Matrix()
                                        matrix.postRotate(this.toFloat())
                                        // Rotation happens before scaling, so the bitmap's
                                        // orientation matches bmWidth and bmHeight, which come
                                        // from the swapped sizes.
                                        Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.width, capturedBitmap.height, matrix, false)
                                    } else {
                                        capturedBitmap
                                    }
                                }.let { r ->
                                    Bitmap.createScaledBitmap(r, bmWidth, bmHeight, true)
                                }.apply {
                                    // Quality 100 writes the JPEG at maximum quality.
                                    compress(Bitmap.CompressFormat.JPEG, 100, out)
                                }.also { r ->
                                    out.close()
                                    // Here r is the scaled bitmap; the stream is closed and r is
                                    // recycled once it has been written.
                                    r.recycle()
                                }
                            }

                            // Only the name travels in the Intent, and the receiver must open the
                            // file from the app's private files directory.
                            filename
                        } else {
                            null
                        }
                    }
                }
            } else {
                // With no frame data the export screen still opens, just without a thumbnail.
                Log.e(activity.logTag, "fail to get thumbnail")
                null
            }

            putExtra("caputured_frame_bitmap", thumbnail)
            activity.startActivityAnimated(intent)
        }
    }
}
