package app.main.export

import android.content.Context
import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * The motion correction of the current preview frame, published by Stabilizer.Processing in
 * shader mode and read by Yuv2RgbFilter: translation in pixels, zoom factor and angle in radians.
 */
object MotionCorrection {
    @JvmField
    var transX = 0f
    @JvmField
    var transY = 0f
    @JvmField
    var scale = 1f
    @JvmField
    var rotation = 0f

    /**
     * An ARGB bitmap of a width x height NV12 frame (Y plane, then interleaved U V at half size),
     * BT.601 limited range.
     */
    @JvmStatic
    fun toBitmap(context: Context, buffer: ByteBuffer, width: Int, height: Int): Bitmap {
        val frame = ByteArray(width * height * 3 / 2)
        buffer.position(0)
        buffer.get(frame, 0, minOf(frame.size, buffer.remaining()))
        val colors = IntArray(width * height)
        val uvStart = width * height
        for (y in 0 until height) {
            val uvRow = uvStart + (y / 2) * width
            for (x in 0 until width) {
                val c = ((frame[y * width + x].toInt() and 0xff) - 16).coerceAtLeast(0) * 1164
                val u = (frame[uvRow + (x / 2) * 2].toInt() and 0xff) - 128
                val v = (frame[uvRow + (x / 2) * 2 + 1].toInt() and 0xff) - 128
                val r = ((c + 1596 * v) / 1000).coerceIn(0, 255)
                val g = ((c - 392 * u - 813 * v) / 1000).coerceIn(0, 255)
                val b = ((c + 2017 * u) / 1000).coerceIn(0, 255)
                colors[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
    }
}
