/*
 * Runs the native stabilizer engine end to end on a synthetic I420 clip. One Stabilizer instance
 * analyses 30 jittered frames into a dump file, ends that pass with a null frame and flag 1, and a
 * second instance reads the file back and renders the same frames. Steadiness is the summed
 * whole-pixel shift between neighbouring frames, found by block matching on the luma plane.
 */
package com.dorvinia.stabilizer.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class StabilizerTest {
    private val w = 160
    private val h = 120
    /**
     * I420 size: a full luma plane plus two quarter-size chroma planes, 160 × 120 × 3 / 2 = 28800
     * bytes.
     */
    private val frameSize = w * h * 3 / 2
    /**
     * A fixed seed keeps the texture and the jitter the same on every run, so the threshold below
     * sees the same clip each time.
     */
    private val random = Random(7)
    /**
     * 160 rows by 200 columns, a 20-pixel margin on every side; values stay between 38 and 238,
     * inside an unsigned byte.
     */
    private val canvas = Array(h + 40) { y -> IntArray(w + 40) { x ->
        (128 + 50 * sin(x * 0.21 + y * 0.05) + 40 * cos(y * 0.17 - x * 0.03) + 20 * random.nextDouble()).toInt() } }

    /** a textured I420 frame seen through a window moved by up to 6 pixels each way */
    private fun jitteredFrame(): ByteArray {
        // nextInt(13) - 6 gives -6..6, so the window starts at 14..26 and its last row, at most 26
        // + 119 = 145, stays inside the 160-row canvas.
        val ox = random.nextInt(13) - 6
        val oy = random.nextInt(13) - 6
        // Only the first w × h bytes are luma copied from the canvas; the chroma planes are a flat
        // 128, so only brightness moves.
        return ByteArray(frameSize) { i -> if (i < w * h) canvas[i / w + 20 + oy][i % w + 20 + ox].toByte() else 128.toByte() }
    }

    /** how far b's picture has moved from a's, by the best whole-pixel match of the centre */
    private fun displacement(a: ByteArray, b: ByteArray): Double {
        var best = Long.MAX_VALUE
        var moved = 0.0
        // Every shift up to 10 pixels each way, 441 candidates in all.
        for (dy in -10..10) for (dx in -10..10) {
            var sad = 0L
            // Only the centre, 20 pixels in from each edge, is compared, so a shift of up to 10
            // never reads outside the frame: y + dy stays within 10..109.
            for (y in 20 until h - 20) for (x in 20 until w - 20)
                // and 255 reads each byte as unsigned before the absolute difference is added.
                sad += abs((a[y * w + x].toInt() and 255) - (b[(y + dy) * w + x + dx].toInt() and 255))
            // The strict comparison keeps the first of equally good shifts; the result is the
            // shift's length, e.g. dx = 3, dy = 4 gives 5.0.
            if (sad < best) { best = sad; moved = hypot(dx.toDouble(), dy.toDouble()) }
        }
        return moved
    }

    private fun dataFile() = File(RuntimeEnvironment.getApplication().filesDir, "FileDump/MidData.dump")

    @Test
    fun analysedClipComesOutSteadier() {
        val clip = List(30) { jitteredFrame() }
        val path = dataFile().path
        val analyser = Stabilizer()
        // true for the analysing instance, false for the rendering one below; 0 is the return of a
        // successful Init, as the missing-file case returns -1024.
        assertEquals(0, analyser.Init(path, true, w, h, true, 0, null, 0, 0, 8))
        clip.forEach { analyser.MotionDetect(it, 0) }
        // The null frame with flag 1 ends the analysis before the second instance opens the file;
        // frame then counts the 30 frames analysed.
        analyser.MotionDetect(null, 1)
        assertEquals(30, analyser.frame)

        val stabilizer = Stabilizer()
        assertEquals(0, stabilizer.Init(path, false, w, h, false, 0, null, 0, 0, 8))
        // Each frame is rendered into a fresh buffer of the same I420 size, passing its index i.
        val out = clip.mapIndexed { i, frame -> ByteArray(frameSize).also { stabilizer.Processing(frame, it, i, 1) } }
        val before = (1 until 30).sumOf { displacement(clip[it - 1], clip[it]) }
        val after = (1 until 30).sumOf { displacement(out[it - 1], out[it]) }
        // The clip must come out with under a quarter of its original frame-to-frame movement; the
        // message shows both totals when it does not.
        assertTrue("moved $before before, $after after", after < before / 4)
    }

    @Test
    fun missingDataFileFailsInit() {
        // A dump path that does not exist makes Init return -1024 rather than throw.
        assertEquals(-1024, Stabilizer().Init(File(dataFile().parent, "none.dump").path, false, w, h, false, 0, null, 0, 0, 8))
    }
}
