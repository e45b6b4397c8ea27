/*
 * Drives the video gallery end to end under Robolectric against a fake MediaStore provider. setUp
 * fills FakeMediaProvider.rows, registers a matching extractor track for each row and a
 * pass-through AVC codec, then installs the provider under authority "media", so the album loader,
 * grid and preview all read those four rows. Each test opens GalleryActivity and idles the main
 * looper so posted loads and selections finish. It then checks the view model, the grid cells, the
 * intents started or the player. Touches go through the window's decor view where hit-testing
 * matters, and through performClick where only the listener is under test.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.album.media.AlbumListLoader
import app.gallery.album.media.AlbumItem
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumActivity
import com.dorvinia.stabilizer.ui.main.MainActivity
import com.google.android.exoplayer2.analytics.AnalyticsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Plays MediaStore's video table for authority "media": rows newest first, bucket_id as a parameter. */
class FakeMediaProvider : ContentProvider() {
    /**
     * rows lives in the companion, so every provider instance and every test share it. setUp
     * replaces it before each test, and a test that wants other rows must assign them before the
     * gallery opens.
     */
    companion object {
        /**
         * Column order matches the arrays video() builds, so a column's index here is also its
         * index in each row: _id at 0, bucket_id at 8.
         */
        val columns = arrayOf("_id", "_data", "date_added", "title", "width", "height", "duration", "bucket_display_name", "bucket_id")
        var rows: List<Array<Any>> = emptyList()
    }

    /**
     * The sort order is ignored and rows come back in list order, so newest-first depends on setUp
     * listing them by descending date_added (400, 300, 200, 100). The selection's text is not
     * parsed: any non-null selection keeps only rows whose bucket_id equals args[0], so a
     * selection needs at least one argument.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // With no projection every column is returned. Otherwise each requested name is looked up
        // in columns, so requested names must be among them.
        val cols = projection ?: columns
        val cursor = MatrixCursor(cols)
        val id = uri.lastPathSegment?.toLongOrNull()
        // r[0] is a boxed Long from video(), so == compares values with the parsed id. bucket_id
        // is compared as text because selection arguments are strings.
        rows.filter { r -> (id == null || r[0] == id) && (selection == null || r[8].toString() == args!![0]) }
            .forEach { r -> cursor.addRow(cols.map { r[columns.indexOf(it)] }) }
        return cursor
    }

    /**
     * Only queries are served: type lookup and writes return null or 0, so an insert, update or
     * delete leaves rows unchanged.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers an extractor track for the row's path and returns the matching MediaStore row. The
     * format always comes from createVideoFormat, so an audio mime, as row 4 passes, gives a file
     * whose only track is not video. Duration is 5000 + id × 1,860,000 ms: id 1 gives 1,865,000
     * ms, shown as 31:05, and id 2 gives 3,725,000 ms, shown as 62:05.
     */
    private fun video(id: Long, bucket: Long, name: String, date: Int, mime: String = "video/avc"): Array<Any> {
        val path = "/sdcard/$name/v$id.mp4"
        val format = MediaFormat.createVideoFormat(mime, 64, 48)
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 21)
        // The track is keyed by the same path the _data column holds. Its sample data is 256 bytes
        // counting 0 to 255.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, ByteArray(256) { it.toByte() })
        return arrayOf(id, path, date, "v$id", 64, 48, 5000 + id.toInt() * 1_860_000, name, bucket)
    }

    @Before
    fun setUp() {
        // AsyncTasks run at once on the calling thread, so album and media loads finish within
        // setup() and idle() rather than on a background pool.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // One config serves as both decoder and encoder: each output buffer is a copy of its
        // input, with 1024-byte buffers.
        val codec = ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder("video/avc", codec)
        ShadowMediaCodec.addEncoder("video/avc", codec)
        // the device's codec list, which the decoder probe reads the capabilities from
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).setColorFormats(intArrayOf(21))
                .setProfileLevels(arrayOf()).build()).build())
        // two albums: Camera (11) with two videos, Movies (22) with one video and one file without a video track
        FakeMediaProvider.rows = listOf(video(1, 11, "Camera", 400), video(2, 11, "Camera", 300),
            video(3, 22, "Movies", 200), video(4, 22, "Movies", 100, "audio/mp4a-latm"))
        Robolectric.buildContentProvider(FakeMediaProvider::class.java)
            .create(ProviderInfo().apply { authority = "media" })
    }

    @After
    fun tearDown() {
        // Clears the codecs setUp registered, so the next test starts from its own registrations.
        ShadowMediaCodec.clearCodecs()
    }

    /**
     * Advances the paused main looper's clock by 200 ms and runs whatever falls due, so posted
     * work and anything delayed up to that time completes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** Started the way Home's Create starts it. */
    private fun openGallery(): GalleryActivity {
        // setup() runs create, start, postCreate, resume and visible. The idle afterwards lets the
        // posted album load and first selection land.
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java)).setup().get()
        idle()
        return activity
    }

    private fun grid(activity: GalleryActivity): RecyclerView = activity.binding.contentGallery.recyclerView

    /** The text of the toolbar item in [holder], where a user's finger lands on it. */
    private fun toolbarText(activity: GalleryActivity, holder: Int) =
        ((activity.toolbar.findViewById<LinearLayout>(holder).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)

    /** A finger tap at the middle of [view], sent through its window as a user's touch goes. */
    private fun tap(activity: Activity, view: View) {
        // These are the window coordinates of the view's top-left corner. Adding half the size
        // aims at its centre, so the event is routed by the normal hit-test from the decor view
        // down.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // DOWN then UP with the same timestamp make a tap rather than a long press.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        idle()
    }

    @Test
    fun opensLoadsAlbumsFillsGridAndSelectsFirstVideo() {
        val activity = openGallery()
        val vm = activity.viewModel
        // All videos comes first and counts all four rows, the audio-only file included. Camera
        // holds ids 1 and 2, Movies 3 and 4.
        assertEquals(listOf("All videos", "Camera", "Movies"), vm.albums.value!!.map { it.name })
        assertEquals(listOf(4, 2, 2), vm.albums.value!!.map { it.count })
        assertEquals("All videos", vm.selectedAlbum.value)
        // Grid order follows the provider's row order, newest date_added first.
        assertEquals(listOf(1L, 2L, 3L, 4L), vm.mediaItems.value!!.map { it.uri.lastPathSegment!!.toLong() })
        assertEquals(Uri.parse("content://media/external/video/media/1"), vm.selectedMedia.value!!.uri)
        val grid = grid(activity)
        assertEquals(4, grid.adapter!!.itemCount)
        val cell = grid.layoutManager!!.findViewByPosition(0)!!
        assertEquals("31:05", cell.findViewById<TextView>(R.id.durationText).text.toString())
        assertEquals("62:05", grid.layoutManager!!.findViewByPosition(1)!!.findViewById<TextView>(R.id.durationText).text.toString())
        // The selected video's cell, position 0 here, is expected to carry a colour filter.
        assertTrue(cell.findViewById<ImageView>(R.id.img_thumb_image).colorFilter != null)
    }

    @Test
    fun tappingAnotherVideoSelectsIt() {
        val activity = openGallery()
        // performClick fires the thumbnail's listener directly, without the window's hit-test.
        // Position 1 holds id 2.
        grid(activity).layoutManager!!.findViewByPosition(1)!!.findViewById<ImageView>(R.id.img_thumb_image).performClick()
        idle()
        val vm = activity.viewModel
        assertEquals(Uri.parse("content://media/external/video/media/2"), vm.selectedMedia.value!!.uri)
        // Selection replaces rather than adds: the pending list holds just the newly tapped video.
        assertEquals(listOf(vm.selectedMedia.value), vm.pendingMedia.value)
    }

    @Test
    fun unsupportedVideoShowsToastAndLeavesNothingSelected() {
        val activity = openGallery()
        // Position 3 is row 4, whose only track is audio, so the decoder probe has no video track
        // to accept.
        grid(activity).layoutManager!!.findViewByPosition(3)!!.findViewById<ImageView>(R.id.img_thumb_image).performClick()
        idle()
        assertEquals(app.getString(R.string.media_nosupport_unknown), ShadowToast.getTextOfLatestToast())
        // The rejected tap leaves the pending list empty.
        assertTrue(activity.viewModel.pendingMedia.value!!.isEmpty())
    }

    @Test
    fun combinedAlbumKeepsTheCoverOfTheFirstMediaTypeQueried() {
        val types = arrayListOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        // doInBackground is called directly, so the task runs on the test thread. The loader's
        // callback is an empty lambda because the result is read from the return value.
        val albums = AlbumListLoader(app) {}.AlbumBuildTask(false, types).doInBackground()
        assertEquals("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1", albums[0].coverUri)
    }

    @Test
    fun albumChooserResultSwitchesAlbum() {
        val activity = openGallery()
        // The title item opens the album chooser for a result, not as a plain start.
        tap(activity, toolbarText(activity, R.id.title_item_holder))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GalleryAlbumActivity::class.java.name, request.intent.component!!.className)
        assertEquals(27, request.requestCode)

        // The chooser is started with the exact intent the gallery sent, so it gets whatever
        // extras the gallery put in. It then lists three albums.
        val chooser = Robolectric.buildActivity(GalleryAlbumActivity::class.java, request.intent).setup().get()
        idle()
        val list = chooser.binding.albumList
        assertEquals(3, list.adapter!!.itemCount)
        // Position 2 is Movies. Picking it finishes the chooser with RESULT_OK and the AlbumItem
        // under the ALBUM bundle name.
        list.layoutManager!!.findViewByPosition(2)!!.performClick()
        assertTrue(chooser.isFinishing)
        val result = shadowOf(chooser).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertEquals("Movies", (result.getParcelableExtra<AlbumItem>(StabilizerDefine.BUNDLE_NAME.ALBUM.name))!!.name)

        // Hands the chooser's result back to the gallery as its onActivityResult would receive it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle()
        assertEquals("Movies", activity.viewModel.selectedAlbum.value)
        // Only Movies' two rows remain, the unsupported one included.
        assertEquals(listOf(3L, 4L), activity.viewModel.mediaItems.value!!.map { it.uri.lastPathSegment!!.toLong() })
        assertEquals(2, grid(activity).adapter!!.itemCount)
    }

    @Test
    fun nextStartsEditorWithSelectedVideo() {
        val activity = openGallery()
        // Next is reached by a real touch, so the toolbar item's own hit area is exercised.
        tap(activity, toolbarText(activity, R.id.right_item_holder))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Uri.parse("content://media/external/video/media/1"), next.getParcelableExtra<Uri>("video_uri"))
    }

    @Test
    fun previewPlaysSelectedVideoAndPausesWithTheScreen() {
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java)).setup()
        idle()
        val player = controller.get().simpleplayer
        // The preview is loaded with the selected video and plays without a tap.
        assertEquals(Uri.parse("content://media/external/video/media/1"), player.currentMediaItem!!.playbackProperties!!.uri)
        assertTrue(player.playWhenReady)
        // Pausing the activity clears playWhenReady.
        controller.pause()
        assertFalse(player.playWhenReady)
        var released = false
        // The listener is added after pause, so the only release it can catch is one caused by
        // stop or destroy.
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) { released = true }
        })
        controller.stop().destroy()
        // Runs anything posted during teardown before the flag is checked.
        idle()
        assertTrue(released)
    }

    @Test
    fun backFromTheGallerySlidesItOutToTheRight() {
        val gallery = openGallery()
        // onBackPressed is called directly, so the transition is read from the pending override
        // rather than from a played animation.
        gallery.onBackPressed()
        assertTrue(gallery.isFinishing)
        assertEquals(R.anim.slide_in_left, shadowOf(gallery).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.slide_out_right, shadowOf(gallery).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun backFromChooserSlidesOutToTheBottom() {
        // The chooser needs an album list under "instance_album_list", and one item is enough to
        // set it up without the gallery.
        val intent = Intent(app, GalleryAlbumActivity::class.java)
            .putParcelableArrayListExtra("instance_album_list", arrayListOf(AlbumItem(0, "All videos", null, 0, false)))
        val chooser = Robolectric.buildActivity(GalleryAlbumActivity::class.java, intent).setup().get()
        chooser.onBackPressed()
        assertTrue(chooser.isFinishing)
        assertEquals(R.anim.slide_out_bottom, shadowOf(chooser).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun noVideosLeavesGridEmptyAndNextDoesNothing() {
        // Assigned before the gallery opens, since setUp already filled rows and the loader reads
        // them at start.
        FakeMediaProvider.rows = emptyList()
        val activity = openGallery()
        // With no rows, even the All videos entry is absent.
        assertTrue(activity.viewModel.albums.value!!.isEmpty())
        assertEquals(0, grid(activity).adapter!!.itemCount)
        assertNull(activity.viewModel.selectedMedia.value)
        tap(activity, toolbarText(activity, R.id.right_item_holder))
        // Next with nothing selected starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
