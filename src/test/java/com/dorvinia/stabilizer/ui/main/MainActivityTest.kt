/*
 * Runs the stabilizer editor on a synthetic clip whose frames are random shifts of one textured
 * canvas, so movement in each preview half can be measured. registerClip builds 30 I420 frames and
 * registers them as an extractor track, together with a pass-through AVC decoder and a codec-list
 * entry. analysed() then starts MainActivity with the clip's file URI, joins the analysis thread
 * and idles the main looper. Tests read the activity's fields, the NxSurfaceView's status and Y
 * buffer, and the intents it starts. The Random is seeded, so each test's fresh instance gets the
 * same frames.
 */
package com.dorvinia.stabilizer.ui.main

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.utility.VerticalSeekBar
import com.dorvinia.stabilizer.ui.export.ExportActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * The editor started as the gallery starts it, on a clip of synthetic I420 frames with known
 * jitter that Robolectric's media shadows decode. GL drawing cannot run here (the GPU is the
 * host): the preview is followed up to the planes NxSurfaceView hands to Yuv2RgbFilter.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val w = 160
    private val h = 120
    private val frames = 30
    /**
     * An I420 frame is a full w × h Y plane followed by two quarter-size chroma planes: 160 × 120
     * × 3 / 2 = 28,800 bytes.
     */
    private val frameSize = w * h * 3 / 2
    /**
     * Seed 11 makes the canvas and the jitter repeat exactly. The canvas draws first because
     * fields initialise in order, then each jitteredFrame call draws two offsets.
     */
    private val random = Random(11)
    /**
     * The canvas is 20 pixels larger than a frame on every side, 200 × 160, so a window shifted by
     * up to 6 pixels stays inside. Values stay between 128 − 50 − 40 = 38 and 128 + 50 + 40 + 20 =
     * 238, and the two waves give each patch a texture that a shift can be matched against.
     */
    private val canvas = Array(h + 40) { y -> IntArray(w + 40) { x ->
        (128 + 50 * sin(x * 0.21 + y * 0.05) + 40 * cos(y * 0.17 - x * 0.03) + 20 * random.nextDouble()).toInt() } }
    private lateinit var clip: File
    private lateinit var format: MediaFormat
    private lateinit var firstFrame: ByteArray

    private fun jitteredFrame(): ByteArray {
        // ox and oy each fall in −6..6. Byte i of the Y plane comes from canvas row i / w + 20 +
        // oy and column i % w + 20 + ox: with oy = 3 and ox = −6, byte 0 reads canvas[23][14].
        // Bytes after the Y plane are a flat 128.
        val ox = random.nextInt(13) - 6
        val oy = random.nextInt(13) - 6
        return ByteArray(frameSize) { i -> if (i < w * h) canvas[i / w + 20 + oy][i % w + 20 + ox].toByte() else 128.toByte() }
    }

    /** how far b's picture has moved from a's (Y planes of w x h at the given offsets) */
    private fun displacement(a: ByteArray, ao: Int, b: ByteArray, bo: Int): Double {
        var best = Long.MAX_VALUE
        var moved = 0.0
        // This is a brute-force search over every shift of up to 10 pixels in x and y, 441 in all.
        // It sums absolute differences over the inner region 20 pixels in from each edge, so
        // shifted reads stay inside b's plane.
        for (dy in -10..10) for (dx in -10..10) {
            var sad = 0L
            for (y in 20 until h - 20) for (x in 20 until w - 20)
                // and 255 reads the bytes as unsigned again, undoing the wrap toByte applied to
                // values above 127.
                sad += abs((a[ao + y * w + x].toInt() and 255) - (b[bo + (y + dy) * w + x + dx].toInt() and 255))
            // Strict < keeps the first of equal sums. Only the distance of the best shift is
            // returned, not its direction.
            if (sad < best) { best = sad; moved = hypot(dx.toDouble(), dy.toDouble()) }
        }
        return moved
    }

    @Before
    fun registerClip() {
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h).apply {
            // Duration is in microseconds: 30 × 33,333 = 999,990, just under one second.
            setLong(MediaFormat.KEY_DURATION, frames * 33333L)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            setInteger(MediaFormat.KEY_COLOR_FORMAT, 19)
            // Stride and slice height equal the picture size and the crop spans the whole frame,
            // so a decoded frame has no padding and is exactly frameSize bytes.
            setInteger(MediaFormat.KEY_STRIDE, w)
            setInteger(MediaFormat.KEY_SLICE_HEIGHT, h)
            setInteger("crop-left", 0); setInteger("crop-right", w - 1)
            setInteger("crop-top", 0); setInteger("crop-bottom", h - 1)
        }
        // The file holds one byte so that a file URI to it exists. The extractor takes the track
        // from addTrack, keyed by the same path.
        clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(1)) }
        // All 30 frames lie back to back. firstFrame keeps frame 0 exactly as the pass-through
        // decoder will return it.
        val samples = ByteArray(frames * frameSize).also { all -> repeat(frames) { jitteredFrame().copyInto(all, it * frameSize) } }
        firstFrame = samples.copyOf(frameSize)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), format, samples)
        // Buffers are frameSize bytes, so each sample carries one whole frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(frameSize, frameSize) { input, output -> output.put(input) })
        // The codec-list entry advertises the clip's own format and colour format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setColorFormats(intArrayOf(19)).setProfileLevels(arrayOf()).build()).build())
    }

    /** starts the editor with the gallery's "video_uri" extra and lets the analysis finish */
    private fun analysed(): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("video_uri", Uri.fromFile(clip))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // fileRender is the analysis thread, and join waits up to 30 s for it. The idle afterwards
        // runs what was posted to the main looper.
        controller.get().fileRender!!.join(30000)
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    @Test
    fun analysisEndsAndSetsThePreviewLayout() {
        val activity = analysed().get()
        assertTrue(File(activity.filesDir, "FileDump/MidData.dump").length() > 0)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.import_progress).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sbIntensity).visibility)
        // a landscape clip is stacked: original above stabilized, border between
        assertFalse(activity.sideBySide)
        assertEquals(w, activity.contentWidth)
        // The stabilizer's level adds that many rows between the halves. A level of 10, for
        // instance, would expect 160 / 250 = 0.64, within 0.02.
        val stacked = 2 * h + activity.fileRender!!.stabilizeLevel
        assertEquals(w.toDouble() / stacked, activity.targetWidth.toDouble() / activity.targetHeight, 0.02)
        // playback started on its own
        val surface = activity.findViewById<NxSurfaceView>(R.id.preViewGlSurfaceView)
        assertEquals(NxSurfaceView.eStatus.playing, surface.m_status)
    }

    @Test
    fun analysisKeepsTheFirstFrame() {
        val render = analysed().get().fileRender!!
        // Must equal frame 0 byte for byte, chroma included.
        assertArrayEquals(firstFrame, render.getFrameBuffer(false))
        // its copy too: a 160x120 frame gets a blur size of 0
        assertArrayEquals(firstFrame, render.getFrameBuffer(true))
    }

    @Test
    fun clipWithAFrameRateOfZeroPlays() {
        // The rate is changed on the format the clip was registered with, before the editor
        // starts.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 0)
        val surface = analysed().get().findViewById<NxSurfaceView>(R.id.preViewGlSurfaceView)
        // Calling the renderer's draw directly three times must count three frames.
        repeat(3) { surface.mnxRenderer.onDrawFrame(null) }
        assertEquals(3, surface.frame_count)
    }

    @Test
    fun previewFramesAreSteadierThanTheOriginal() {
        val activity = analysed().get()
        val surface = activity.findViewById<NxSurfaceView>(R.id.preViewGlSurfaceView)
        // The border is stabilizeLevel rows of w bytes lying between the two Y planes in
        // bbYBuffer.
        val border = w * activity.fileRender!!.stabilizeLevel
        val shown = List(12) {
            surface.mnxRenderer.onDrawFrame(null)
            // Each draw leaves the original Y, the border, then the stabilized Y in bbYBuffer.
            // Reading from position 0 each time keeps reads from running on from the previous one.
            ByteArray(2 * w * h + border).also { surface.bbYBuffer.position(0); surface.bbYBuffer.get(it) }
        }
        // Eleven frame-to-frame shifts are summed per half: the original at offset 0, the
        // stabilized half after w × h + border bytes. The stabilized sum must be under a third of
        // the original's.
        val before = (1 until shown.size).sumOf { displacement(shown[it - 1], 0, shown[it], 0) }
        val after = (1 until shown.size).sumOf { displacement(shown[it - 1], w * h + border, shown[it], w * h + border) }
        assertTrue("moved $before in the original half, $after in the stabilized half", after < before / 3)
        // pause and play again from the button
        val play = activity.findViewById<View>(R.id.buttonPlay)
        // The play button toggles: one click pauses, the next resumes.
        play.performClick()
        assertEquals(NxSurfaceView.eStatus.pause, surface.m_status)
        play.performClick()
        assertEquals(NxSurfaceView.eStatus.playing, surface.m_status)
    }

    /** a finger on [view] through the window, at [y] pixels from its top */
    private fun touch(activity: MainActivity, view: View, action: Int, y: Float) {
        // Unlike a tap, only one action is sent per call, at y pixels below the view's top. The
        // main looper is idled without moving its clock.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun strengthSliderDragReachesTheEngineAndTheExport() {
        val activity = analysed().get()
        val render = activity.fileRender!!
        val frame = jitteredFrame()
        // The output holds both frames stacked with a border of stabilizeLevel rows, in I420 size:
        // 2 × 28,800 + 160 × level × 3 / 2 bytes.
        val outSize = 2 * frameSize + w * render.stabilizeLevel * 3 / 2
        // The same frame is processed each time, so output differences come only from the strength
        // the engine holds.
        fun preview() = ByteArray(outSize).also { render.stabilizer.Processing(frame, it, 7, 0) }
        val slider = activity.findViewById<VerticalSeekBar>(R.id.sbIntensity)
        val label = activity.findViewById<TextView>(R.id.txIntensity)
        // the user drags the slider up near the top, then down to 70% of its height: 100 at the top
        for ((height, strength) in listOf(0.045f to 96, 0.705f to 30)) {
            val before = preview()
            // Each drag goes down at the middle, moves halfway toward the target and lifts at the
            // target, so the value comes from where the finger ends.
            touch(activity, slider, MotionEvent.ACTION_DOWN, slider.height / 2f)
            touch(activity, slider, MotionEvent.ACTION_MOVE, slider.height * (height + 0.5f) / 2)
            touch(activity, slider, MotionEvent.ACTION_UP, slider.height * height)
            assertEquals("$strength%", label.text.toString())
            assertEquals(strength, activity.seekProgress)
            val dragged = preview()
            assertFalse(before.contentEquals(dragged))
            // Setting the same strength directly must reproduce the dragged output, which shows
            // the drag reached the engine with exactly that value.
            render.setStabilizeStrength(strength)
            assertArrayEquals(dragged, preview())
        }
        (activity.binding as app.databinding.MainActivityBindingImpl).mboundView3.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30, shadowOf(activity).nextStartedActivity.getIntExtra("strength", -1))
    }

    @Test
    fun pauseStopsAndResumeReinitsFromTheDataFile() {
        val controller = analysed()
        val first = controller.get().fileRender!!
        // Pausing cancels the running render and drops the reference, so resume must build a new
        // one.
        controller.pause()
        assertTrue(first.cancelled)
        assertEquals(null, controller.get().fileRender)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        val render = controller.get().fileRender!!
        assertTrue(render !== first)
        // A non-zero value from gethStabilizer is the test's sign that the engine was set up
        // again.
        assertTrue(render.stabilizer.gethStabilizer() != 0L)
        assertEquals(w, render.outputWidth)
        val surface = controller.get().findViewById<NxSurfaceView>(R.id.preViewGlSurfaceView)
        assertEquals(NxSurfaceView.eStatus.playing, surface.m_status)
    }

    @Test
    fun startBuildsTheExportIntent() {
        val activity = analysed().get()
        // the right item of the toolbar (the view model's start listener)
        val start = (activity.binding as app.databinding.MainActivityBindingImpl).mboundView3
        start.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ExportActivity::class.java.name, next.component!!.className)
        assertEquals(clip.path, next.getStringExtra("source_path"))
        // 50 is the strength when the slider is never moved.
        assertEquals(50, next.getIntExtra("strength", -1))
        // Duration is sent in milliseconds: 999,990 µs / 1000 = 999 after integer division.
        assertEquals(frames * 33333L / 1000, next.getLongExtra("duration", 0))
        assertEquals(w, next.getIntExtra("content_width", 0))
        assertEquals(h, next.getIntExtra("content_heigh", 0))
        assertEquals(0, next.getIntExtra("content_rotation", -1))
        // The thumbnail extra is a name relative to filesDir, and the file must already be written
        // when the intent is sent.
        val thumbnail = next.getStringExtra("caputured_frame_bitmap")
        assertNotNull(thumbnail)
        assertTrue(File(activity.filesDir, thumbnail!!).length() > 0)
    }

    @Test
    fun cancelInterruptsTheAnalysisAndGoesBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("video_uri", Uri.fromFile(clip))
        // There is no join before the click, so cancel arrives while the analysis may still be
        // running. The join afterwards waits for the thread to stop.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val render = activity.fileRender!!
        activity.findViewById<Button>(R.id.btImportingCancel).performClick()
        render.join(30000)
        assertTrue(render.cancelled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingClipGoesBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // Without a "video_uri" extra, the editor finishes during setup.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
