/*
 * Exercises the export screen on a 20-frame synthetic AVC clip served by Robolectric's media
 * shadows: the decoder copies each frame through, and the encoder records what it is given. Before
 * each test the real engine analyses the clip through NxFileRender in preprocessing mode, so the
 * analysis file exists when the screen opens. After each test the render thread is interrupted and
 * the activity destroyed. Tests open ExportActivity with an export intent, start a render from a
 * share target, wait for the renderer thread with finishRender, then check the written file, the
 * encoder's frames, the progress and the dialogs. The ad tests set the watermark mode through
 * Firebase Remote Config defaults, so Save goes through the reward-ad popup.
 */
package com.dorvinia.stabilizer.ui.export

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.media.MediaCrypto
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.databinding.ExportBinding
import app.databinding.ShareTargetBinding
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ad.AdManager
import com.dorvinia.stabilizer.ad.AdmobRewardedAdProvider
import com.dorvinia.stabilizer.ad.IAdProvider
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialog
import com.dorvinia.stabilizer.common.utility.StabilizerPackageManager
import com.dorvinia.stabilizer.engine.Stabilizer
import com.dorvinia.stabilizer.util.NxFileRender
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Collections
import java.util.Random
import java.util.concurrent.CountDownLatch

/** The export screen as the editor's Start opens it, on a clip of synthetic frames the engine analysed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSleepingSystemClock::class])
class ExportActivityTest {
    private val w = 160
    private val h = 120
    /**
     * 28800 bytes per I420 frame, the input and output size both shadow codecs are configured
     * with.
     */
    private val frameSize = w * h * 3 / 2
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var source: String
    private lateinit var samples: ByteArray
    /** the frames the encoder receives */
    private val encoded = Collections.synchronizedList(ArrayList<ByteArray>())
    private var controller: ActivityController<ExportActivity>? = null
    /** while set, the decoder holds each frame until it opens */
    @Volatile private var gate: CountDownLatch? = null

    @Before
    fun clipAnalysedByTheEngine() {
        // AdManager keeps its singleton in the static field sInstance; clearing it gives each test
        // a manager built under that test's own remote-config defaults and network state.
        AdManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps each authority's roots from the first test's data directory
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Plenty of free blocks on external storage so the size check passes; one test later
        // registers none free to see it fail.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000)
        val random = Random(3)
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h).apply {
            // 20 frames of 33333 µs, about 0.67 s, in line with the 666 ms duration extra on the
            // intent.
            setLong(MediaFormat.KEY_DURATION, 20 * 33333L)
            setInteger(MediaFormat.KEY_COLOR_FORMAT, 19)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            // Stride and slice height equal the frame size, so a decoded buffer has no padding and
            // is exactly frameSize bytes.
            setInteger(MediaFormat.KEY_STRIDE, w)
            setInteger(MediaFormat.KEY_SLICE_HEIGHT, h)
            // Crop bounds are inclusive, hence w - 1 and h - 1.
            setInteger("crop-left", 0); setInteger("crop-right", w - 1)
            setInteger("crop-top", 0); setInteger("crop-bottom", h - 1)
        }
        source = File(app.cacheDir, "clip.mp4").path
        // Luma bytes are random in 20..219 (nextInt(200) + 20); chroma bytes are a flat 128.
        samples = ByteArray(20 * frameSize) { i -> if (i % frameSize < w * h) (random.nextInt(200) + 20).toByte() else 128.toByte() }
        // Registered under the path the export intent carries, so the analysis and every export
        // read the same bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), format, samples)
        // A pass-through decoder: the output is the input unchanged, after waiting on gate when a
        // test has set it.
        val copy = ShadowMediaCodec.CodecConfig(frameSize, frameSize) { input, output ->
            gate?.let { while (it.count > 0) try { it.await() } catch (e: InterruptedException) { } }
            output.put(input)
        }
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy)
        // Keeps a copy of every non-empty input; duplicate() leaves the input's position alone, so
        // output.put(input) still passes all of it on.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(frameSize, frameSize) { input, output ->
            if (input.hasRemaining()) encoded.add(ByteArray(input.remaining()).also { input.duplicate().get(it) })
            output.put(input)
        })
        // One AVC decoder and one AVC encoder are listed in MediaCodecList, so a search of the
        // list by format finds them; their names differ only by the .encoder suffix.
        for (encoder in listOf(false, true)) ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
            .setName(MediaFormat.MIMETYPE_VIDEO_AVC + if (encoder) ".encoder" else "").setIsEncoder(encoder)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setIsEncoder(encoder).setColorFormats(intArrayOf(19)).setProfileLevels(arrayOf()).build()).build())
        // The analysis pass that the saveToFile test later reads back from FileDump/MidData.dump
        // under filesDir.
        val analyser = NxFileRender()
        analyser.setSourceFile(source, app.filesDir.path)
        analyser.setProcessMode(NxFileRender.eProcessMode.preprocessing, NxFileRender.eTransType.preview, false)
        analyser.startProcessing { _, _ -> }
        // The analysis runs on the NxFileRender thread; join waits up to 20 s for it to end.
        analyser.join(20000)
    }

    @After
    fun endScreen() {
        // The render thread is interrupted and given up to 5 s to end before teardown, so no codec
        // callback from this test runs into the next.
        controller?.get()?.renderer?.let { it.interrupt(); it.join(5000) }
        controller?.pause()?.stop()?.destroy()
        // Runs what the teardown posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** the extras ExportTask puts on the intent */
    private fun exportIntent(path: String? = source): Intent {
        // The thumbnail extra names a file in the app's files directory, so a JPEG of the clip's
        // size is written there first.
        app.openFileOutput("framecaptured.jpg", 0).use {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        return Intent(app, ExportActivity::class.java)
            .putExtra("source_path", path).putExtra("strength", 50).putExtra("duration", 666L)
            .putExtra("content_width", w).putExtra("content_heigh", h).putExtra("content_rotation", 0)
            .putExtra("caputured_frame_bitmap", "framecaptured.jpg")
    }

    private fun open(intent: Intent = exportIntent()): ExportActivity {
        // setup() brings the activity to resumed; idling then delivers what it posted before the
        // test touches any view.
        controller = Robolectric.buildActivity(ExportActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller!!.get()
    }

    private fun targets(activity: ExportActivity) = activity.binding.shareTargetBinding as ShareTargetBinding

    /** waits for the render the screen started and delivers its progress messages */
    private fun finishRender(activity: ExportActivity) {
        // join waits up to 20 s, and the isAlive check fails the test instead of letting a render
        // that hangs pass.
        activity.renderer!!.join(20000)
        assertFalse(activity.renderer!!.isAlive)
        // The render reports through the main looper, so its progress reaches the views only once
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** taps the message dialog's first button and checks that the dialog is gone */
    private fun closedByFirstButton(activity: ExportActivity) {
        val dialog = activity.supportFragmentManager.findFragmentByTag("StabilizerDialog") as StabilizerMsgDialog
        dialog.requireView().findViewById<Button>(R.id.dialogButton1st).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("StabilizerDialog"))
    }

    private fun dialogText(activity: ExportActivity, tag: String = "StabilizerDialog"): String {
        // Idles first so a dialog the render posted has been added and has its view; error dialogs
        // from the ad flow are found under a different tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        return dialog.requireView().findViewById<TextView>(R.id.contentText).text.toString()
    }

    @Test
    fun opensWithThumbnailDurationAndMediumQuality() {
        val activity = open()
        val vm = activity.viewModel
        assertEquals(w, vm.thumbnail!!.width)
        // The 666 ms duration shows as 00:01.
        assertEquals("00:01", vm.endTimeText.value)
        assertEquals(ExportViewModel.Quality.MEDIUM, vm.quality)
        assertTrue(activity.binding.mediumButton.isSelected)
        assertEquals("Expected file size: 1MB", (activity.binding as ExportBinding).fileSizeText.text.toString())
        assertFalse(activity.isFinishing)
        (activity.binding as ExportBinding).closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // Without a source path the screen finishes at once.
        assertTrue(open(exportIntent(null)).isFinishing)
    }

    @Test
    fun qualityButtonsAndFingerSlideSelectAndTooLittleSpaceShowsTheStorageError() {
        val activity = open()
        val low = activity.binding.lowButton
        val high = activity.binding.highButton
        // Every event goes to the low button, as a real finger's events keep going to the view
        // they went down on, but at the centre of on, so a move onto high is a slide that began on
        // low.
        fun touch(action: Int, on: View) {
            val at = IntArray(2).also { on.getLocationOnScreen(it) }
            val t = SystemClock.uptimeMillis()
            low.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + on.width / 2f, at[1] + on.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        touch(MotionEvent.ACTION_DOWN, low)
        assertEquals(ExportViewModel.Quality.LOW, activity.viewModel.quality)
        assertTrue(low.isSelected)
        assertFalse(activity.binding.mediumButton.isSelected)
        touch(MotionEvent.ACTION_MOVE, low)
        // Sliding over high selects it while the finger is still down.
        touch(MotionEvent.ACTION_MOVE, high)
        assertEquals(ExportViewModel.Quality.HIGH, activity.viewModel.quality)
        assertTrue(high.isSelected)
        assertFalse(low.isSelected)

        // External storage now reports 100 blocks with none free or available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0)
        activity.binding.mediumButton.performClick()
        // Choosing a quality checks the estimate against the free space again, which is now too
        // small.
        assertFalse(activity.viewModel.isFileSizeOk)
        targets(activity).saveButton.performClick()
        // Save refuses before any render starts.
        assertNull(activity.renderer)
        assertEquals(app.getString(R.string.popup_msg_storage_export__failed), dialogText(activity))
    }

    @Test
    fun saveToFileRendersTheStabilizedClipToStorage() {
        val activity = open()
        // Low quality, so the bit rate checked below is the one for low.
        activity.binding.lowButton.performClick()
        targets(activity).saveButton.performClick()
        finishRender(activity)
        val renderer = activity.renderer!!
        val result = File(renderer.resultPath)
        assertEquals(File(Environment.getExternalStorageDirectory(), "Stabilizer"), result.parentFile)
        assertTrue(result.length() > 0)
        assertEquals(7864320, renderer.videoFormat.getInteger(MediaFormat.KEY_BIT_RATE))
        assertEquals(app.getString(R.string.export_completed), activity.findViewById<TextView>(R.id.txExportView).text)
        // Progress reaches 100 and the play button is enabled once the render's last messages are
        // delivered.
        assertEquals(100, activity.findViewById<android.widget.ProgressBar>(R.id.exportingProgress).progress)
        assertTrue(activity.binding.btnPlay.isEnabled)
        assertEquals(result.path, activity.viewModel.outputPath)
        // the encoder gets what the engine makes of the source frames with the analysis and strength 50 (16 of 32)
        val engine = Stabilizer()
        // The engine runs again on the dump the @Before analysis wrote, giving the frames the
        // export should have produced.
        engine.Init(File(app.filesDir, "FileDump/MidData.dump").path, false, w, h, false, 0, null, 0, 0, 4)
        engine.setStrength(16)
        val sources = List(20) { samples.copyOfRange(it * frameSize, (it + 1) * frameSize) }
        // Frame i is processed with index i, in the order the decoder delivers them.
        val stabilized = sources.mapIndexed { i, frame -> ByteArray(frameSize).also { engine.Processing(frame, it, i, 1) } }
        engine.ReleaseStabilizer()
        assertEquals(20, encoded.size)
        // Byte-for-byte equality, frame by frame, shows the encoder got exactly the engine's
        // output, in order.
        for (i in 0 until 20) assertArrayEquals("frame " + i, stabilized[i], encoded[i])
        // At least one frame differs from its source, so the equality above is not a plain
        // pass-through.
        assertFalse(sources.indices.all { sources[it].contentEquals(encoded[it]) })
    }

    /**
     * With an audio track added, the export may unselect a track that was never selected;
     * ShadowExtractorOfTracks lets that pass as the platform does.
     */
    @Test
    @Config(shadows = [ShadowExtractorOfTracks::class])
    fun saveToFileReencodesNonAacAudioInOrderAndOnTime() {
        // mono 16-bit PCM at 8000 Hz (16000 bytes a second); the decoder gives 3000 bytes at a time, the AAC encoder takes 2048
        val pcm = ByteArray(12000) { (it * 7).toByte() }
        // A second track on the same source, so the clip now has video and raw audio.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), pcm)
        // 3000 bytes a buffer, so 12000 bytes leave the decoder as four buffers.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(3000, 3000) { input, output -> output.put(input) })
        val aac = ByteArrayOutputStream()
        // Takes at most 2048 bytes a call and appends them to aac, so comparing with pcm checks
        // both order and completeness.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(2048, 2048) { input, output ->
            aac.write(ByteArray(input.remaining()).also { input.duplicate().get(it) })
            output.put(input)
        })
        val activity = open()
        targets(activity).saveButton.performClick()
        finishRender(activity)
        assertEquals(app.getString(R.string.export_completed), activity.findViewById<TextView>(R.id.txExportView).text)
        // Re-chunked from 3000 to 2048: five inputs of 2048 and a last of 12000 - 10240 = 1760, in
        // their original order; the progress check below works out to 50 + 50 × 640000 / 666660 ≈
        // 98.0.
        assertArrayEquals(pcm, aac.toByteArray())
        // the audio half of the progress follows the encoder's times: the last 1760 bytes start at byte 10240, 0.64 s
        assertEquals(50 + 50 * 640000f / (20 * 33333), activity.renderer!!.progress, 0.01f)
    }

    @Test
    fun previewExportQueuesOneImageAFrame() {
        val render = NxFileRender()
        render.setSourceFile(source, app.filesDir.path)
        // Export mode with the preview transform, run directly through NxFileRender without the
        // screen.
        render.setProcessMode(NxFileRender.eProcessMode.export, NxFileRender.eTransType.preview, false)
        render.startProcessing { _, _ -> }
        render.join(20000)
        assertEquals(20, encoded.size)
        // 20 buffers of exactly frameSize bytes: one image for each source frame, none dropped or
        // doubled.
        assertTrue(encoded.all { it.size == frameSize })
    }

    @Test
    fun exportOfAClipWithoutAVideoDecoderEnds() {
        // A second clip whose only track is HEVC, and its registered decoder throws when
        // configured.
        val clip = File(app.cacheDir, "hevc.mp4").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, w, h).apply { setLong(MediaFormat.KEY_DURATION, 20 * 33333L) }, samples)
        // the device's decoder for the clip's codec refuses it
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, ShadowMediaCodec.CodecConfig(frameSize, frameSize, object : ShadowMediaCodec.CodecConfig.Codec {
            // Never reached, because configuration fails first.
            override fun process(input: ByteBuffer, output: ByteBuffer) {}
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) = throw IllegalStateException("not supported")
        }))
        val activity = open(exportIntent(clip))
        targets(activity).saveButton.performClick()
        finishRender(activity)
        // The failed decoder is left null and no result file remains.
        assertNull(activity.renderer!!.decoder)
        assertFalse(File(activity.renderer!!.resultPath).exists())
    }

    @Test
    fun cancelStopsTheRenderDeletesThePartialFileAndReports() {
        val activity = open()
        // The gate is closed before Save, so the render blocks inside the decoder on its first
        // frame and the cancel arrives mid-render.
        gate = CountDownLatch(1)
        targets(activity).saveButton.performClick()
        activity.findViewById<Button>(R.id.btExportingCancel).performClick()
        // Opening the gate lets the blocked render thread go on and notice the cancel.
        gate!!.countDown()
        finishRender(activity)
        // The partial output has been deleted.
        assertFalse(File(activity.renderer!!.resultPath).exists())
        assertEquals(app.getString(R.string.popup_msg_error_export__failed), dialogText(activity))
        closedByFirstButton(activity)
    }

    @Test
    fun previewOpensOverTheResultAndBackClosesIt() {
        val activity = open()
        targets(activity).saveButton.performClick()
        finishRender(activity)
        activity.binding.thumbnailImage.performClick()
        // 500 ms of looper time for the preview to open and its player to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotNull(activity.player)
        assertEquals(View.VISIBLE, activity.binding.exportPreviewContainer.visibility)
        assertTrue(activity.playing)
        controller!!.pause()
        assertFalse(activity.playing) // the progress poll ends with the screen
        controller!!.resume()
        assertTrue(activity.playing)

        // Back closes the preview first, not the screen.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(activity.player)
        assertFalse(activity.playing)
        assertEquals(View.GONE, activity.binding.exportPreviewContainer.visibility)

        // the preview's own close button, where a finger taps it
        activity.binding.thumbnailImage.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val close = activity.binding.previewCloseButton
        assertEquals(View.VISIBLE, close.visibility)
        // Window coordinates, because the events go to the decor view, which means the tap must
        // pass the same hit testing a real finger would.
        val at = IntArray(2).also { close.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + close.width / 2f, at[1] + close.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(activity.player)
        assertEquals(View.GONE, activity.binding.exportPreviewContainer.visibility)
        assertFalse(activity.isFinishing)
        // With the preview gone, Back now finishes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareToDorviniaNotInstalledOffersTheStorePage() {
        val activity = open()
        // The share button renders first; the install prompt comes once the render ends.
        targets(activity).dorviniaButton.performClick()
        finishRender(activity)
        assertEquals(app.getString(R.string.msg_install_KM_to_share_file), dialogText(activity))
        val dialog = activity.supportFragmentManager.findFragmentByTag("StabilizerDialog") as StabilizerMsgDialog
        // The first button opens the store page for that package.
        dialog.requireView().findViewById<Button>(R.id.dialogButton1st).performClick()
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=" + StabilizerPackageManager.PackageName.DorviNia.value), market.data)
    }

    @Test
    fun anExportThatEndsInTheBackgroundStillShowsItsDialog() {
        val activity = open()
        targets(activity).dorviniaButton.performClick()
        // Stopped with its state saved before the render ends, the point after which
        // FragmentManager refuses an ordinary commit; the dialog must still be added.
        controller!!.pause().stop().saveInstanceState(Bundle())
        finishRender(activity)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("StabilizerDialog"))
    }

    @Test
    fun shareToInstalledDorviniaSendsTheFileProviderUri() {
        val pkg = StabilizerPackageManager.PackageName.DorviNia.value
        // A PackageInfo registered with the shadow package manager makes the share target count as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg }
        })
        val activity = open()
        targets(activity).dorviniaButton.performClick()
        finishRender(activity)
        assertEquals(app.getString(R.string.msg_file_share_with_KM), dialogText(activity))
        closedByFirstButton(activity)
        val send = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(pkg, send.`package`)
        // The clip is 160 × 120, wider than it is high, and the ratio extra reads landscape.
        assertEquals("landscape", send.getStringExtra("extra_ratio"))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // The file goes out as a content URI under the app's FileProvider authority, not as a file
        // path.
        assertEquals(app.packageName + ".fileprovider", uri.authority)
    }

    /** watermark mode 1 (remote config): Save to file asks through the ad popup */
    private fun saveThroughTheAdPopup(network: Boolean = true): ExportActivity {
        // network = false clears the active network before the ad manager is built.
        if (!network) shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("rewardad_watermark_mode" to "1"))
        AdManager.getInstance(app) // as Home preloads it: its remote-config sync completes before the export screen
        // Lets the manager's remote-config sync finish before the screen opens.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = open()
        targets(activity).saveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Save only shows the popup; no render has started.
        assertTrue(activity.adPopup!!.isAdded)
        assertNull(activity.renderer)
        return activity
    }

    @Test
    fun adPopupSkipSavesWithTheWatermark() {
        val activity = saveThroughTheAdPopup()
        val popup = activity.adPopup!!
        // The first button saves with the watermark.
        popup.requireView().findViewById<View>(R.id.adPopupButton1).performClick()
        finishRender(activity)
        val renderer = activity.renderer!!
        assertTrue(renderer.useCustomMask)
        // The mask is on and holds one pixel for each position of the watermark's width × height.
        assertEquals(renderer.watermarkWidth * renderer.watermarkHeight, renderer.watermarkPixels.size)
        assertTrue(File(renderer.resultPath).length() > 0)
    }

    @Test
    fun rewardEarnedSavesWithoutTheWatermark() {
        val activity = saveThroughTheAdPopup()
        val popup = activity.adPopup!!
        // The second button goes through the rewarded ad; with the reward earned, the save goes on
        // without the mask.
        popup.requireView().findViewById<View>(R.id.adPopupButton2).performClick()
        finishRender(activity)
        // The popup has been dismissed by the time the save runs.
        assertFalse(popup.isAdded)
        val renderer = activity.renderer!!
        assertFalse(renderer.useCustomMask)
        assertTrue(File(renderer.resultPath).length() > 0)
    }

    private fun remove(activity: ExportActivity) {
        // The popup's second button, the one that goes through the rewarded ad.
        activity.adPopup!!.requireView().findViewById<View>(R.id.adPopupButton2).performClick()
    }

    @Test
    fun adPopupRemoveNeedsTheNetworkAndAReadyAd() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Saved before the network is cleared so it can be restored later in the test.
        val network = manager.activeNetworkInfo
        val activity = saveThroughTheAdPopup(network = false) // so the ad fails to load
        // Without a network the rewarded ad never loaded.
        assertFalse(activity.rewardAdProvider!!.isReady())
        remove(activity)
        // These errors show in a dialog with a separate tag from the export's own.
        assertEquals(app.getString(R.string.theme_download_server_connection_error), dialogText(activity, "BeatSyncCommonMsgDialog"))

        // With the network back, the tap still finds no ad ready and shows the no-ads error, but
        // it requests a new ad, which then loads.
        shadowOf(manager).setActiveNetworkInfo(network)
        remove(activity)
        assertEquals(app.getString(R.string.reward_no_ads_error), dialogText(activity, "BeatSyncCommonMsgDialog"))
        assertTrue(activity.rewardAdProvider!!.isReady()) // requested again
        assertNull(activity.renderer)
    }

    @Test
    fun adClosedWithoutTheRewardStopsTheExportAndTheCloseIconDismisses() {
        val activity = saveThroughTheAdPopup()
        val provider = activity.rewardAdProvider as AdmobRewardedAdProvider
        // The provider's current listener, kept so the replacement can delegate to it.
        val listener = provider.rewardAdListener!!
        // the user closes the ad before its reward
        provider.rewardAdListener = object : IAdProvider.RewardListener by listener {
            // Every callback except the reward goes to the original listener, so the ad shows and
            // closes with no reward earned.
            override fun onRewardUserEarnedReward(adNetwork: String?, type: String, amount: Int) {}
        }
        remove(activity)
        // An ad closed without its reward stops the export with this message, and no render
        // starts.
        assertEquals(app.getString(R.string.reward_process_export_stopped_error), dialogText(activity, "BeatSyncCommonMsgDialog"))
        assertNull(activity.renderer)

        val popup = activity.adPopup!!
        // The popup's close icon dismisses it without exporting.
        popup.requireView().findViewById<View>(R.id.popupClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popup.isAdded)
        assertNull(activity.renderer)
    }
}

/** Android's MediaExtractor lets a track that is not selected be unselected; Robolectric's shadow throws. */
@Implements(MediaExtractor::class)
class ShadowExtractorOfTracks : ShadowMediaExtractor() {
    @Implementation
    override fun unselectTrack(index: Int) {
        // Only the track currently supplying samples goes on to the default shadow; any other
        // index is ignored, as on the platform.
        if (sampleTrackIndex == index) super.unselectTrack(index)
    }
}

