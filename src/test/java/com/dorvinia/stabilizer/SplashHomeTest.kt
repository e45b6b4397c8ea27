/*
 * Drives the splash and home screens under Robolectric, through the terms popup, the storage
 * permission request and its denial paths, the home pager's demo video, and the Create and
 * page-tap routes into the gallery. Each test builds its activity with Robolectric.buildActivity
 * and answers permission requests in one of two ways: by calling onRequestPermissionsResult
 * directly, or by delivering the system dialog's result through answerPermissions. It then
 * advances the main looper with idle so posted and delayed work runs before the assertions.
 * Default shared preferences carry the answers between steps. Video tests call registerDemoVideo
 * before Home is built, so the shadow player and retriever already know the raw clips the pager is
 * expected to play.
 */
package com.dorvinia.stabilizer

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsListener
import app.analytics.AnalyticsManager
import app.databinding.HomePromotionBindingBase
import app.home.pager.HomePagerFragment
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialog
import com.dorvinia.stabilizer.ui.gallery.GalleryActivity
import com.dorvinia.stabilizer.ui.home.HomeActivity
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel
import com.dorvinia.stabilizer.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashHomeTest {
    /**
     * Read through a getter, so each use fetches the application Robolectric set up for the
     * running test; prefs likewise opens that application's default SharedPreferences, the store
     * whose flags the screens are checked against.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due, so work
     * posted with a delay can run; the default of zero only runs what is already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun launchSplash(termsAccepted: Boolean): SplashActivity {
        // prefs_check_firstpopup set to false marks the terms as already answered (Agree writes
        // false and Disagree writes true, as the next two tests check). commit writes
        // synchronously, so the value is there before onCreate reads it. With termsAccepted false
        // nothing is written and the key stays unset in each test's fresh preferences, which shows
        // the popup.
        if (termsAccepted) prefs.edit().putBoolean("prefs_check_firstpopup", false).commit()
        // setup() runs create, start, postCreate, resume and visible, so the returned splash has
        // already shown its popup or made its first permission request.
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** The demo videos as the device plays them: a duration for the player and a frame for the thumbnail. */
    private fun registerDemoVideo(): Uri {
        // One android.resource URI per raw clip; the pager test expects one page for each, and the
        // first URI is the one page 0 should play.
        val uris = listOf("home_demo", "home_demo_2").map { Uri.parse("android.resource://${app.packageName}/raw/$it") }
        for (uri in uris) {
            // MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation
            // delay, so a prepare completes as soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(1000, 0))
            // Each clip gets a 16 by 9 frame at 100000 µs for the shadow metadata retriever to
            // hand back.
            ShadowMediaMetadataRetriever.addFrame(app, uri, 100000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        }
        return uris[0]
    }

    /** the user's answer in the system's permission dialog, delivered as the system delivers it */
    private fun answerPermissions(activity: Activity, result: Int) {
        // Robolectric records the permissions of the last requestPermissions call and starts the
        // platform's permission activity for a result; answering that started activity is what
        // reaches onRequestPermissionsResult, as a real dialog would.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // The result intent carries the names and one code per name under the platform's extra
        // keys; IntArray(asked.size) { result } gives every permission the same answer, e.g. three
        // permissions asked become three PERMISSION_DENIED codes.
        shadowOf(activity).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { result }))
        // Runs what the result handler posted, such as a dialog's fragment transaction.
        idle()
    }

    @Test
    fun termsPopupShowsLinksAndAgreeGoesOnToThePermissionRequest() {
        val splash = launchSplash(termsAccepted = false)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tospp_popup).visibility)
        val body = splash.findViewById<TextView>(R.id.tx_body).text as Spanned
        // Sorting makes the check independent of the order in which the two URLSpans appear in the
        // body.
        val links = body.getSpans(0, body.length, URLSpan::class.java).map { it.url }.sorted()
        assertEquals(listOf("https://www.studio.example/privacy/", "https://www.studio.example/tos/"), links)

        splash.binding.agreeButton.performClick() // Agree
        assertFalse(prefs.getBoolean("prefs_check_firstpopup", true))
        assertEquals(View.GONE, splash.findViewById<View>(R.id.tospp_popup).visibility)
        // Agree stores false, hides the popup and goes straight on to the permission request, made
        // with request code 1000.
        assertEquals(1000, shadowOf(splash).lastRequestedPermission.requestCode)

        // a later launch skips the popup
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.tospp_popup).visibility)
    }

    @Test
    fun disagreeSavesTheAnswerAndFinishes() {
        val splash = launchSplash(termsAccepted = false)
        splash.binding.disagreeButton.performClick() // Disagree
        // Disagree stores true rather than leaving the key unset, and the splash closes itself.
        assertTrue(prefs.getBoolean("prefs_check_firstpopup", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun grantedStorageCreatesTheFolderAndStartsHome() {
        // With both storage permissions granted up front, the splash's check passes without any
        // request.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // The application object is expected to read these back on the way to Home: fast mode off,
        // shader mode 2.
        prefs.edit().putBoolean("prefs_saved_fastmode", false).putInt("prefs_saved_shadermode", 2).commit()
        val splash = launchSplash(termsAccepted = true)
        // 700 ms of looper time lets the splash's delayed work run before the started activity is
        // looked for.
        idle(700)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // The Stabilizer folder under external storage has to exist once permission is granted.
        assertTrue(File(Environment.getExternalStorageDirectory(), "Stabilizer").isDirectory)
        assertFalse(StabilizerApplication.getInstance().isFastMode)
        assertEquals(2, StabilizerApplication.getInstance().shaderMode)
    }

    @Test
    fun deniedStorageShowsThePermissionPopupAndCloseFinishes() {
        // A rationale allowed for WRITE_EXTERNAL_STORAGE makes the denial one the user can still
        // revisit; the next test leaves it unset for a denial that looks permanent.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        val splash = launchSplash(termsAccepted = true)
        val request = shadowOf(splash).lastRequestedPermission
        // Two PERMISSION_DENIED codes, one for each storage permission asked, handed straight to
        // the activity.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.permission_popup).visibility)

        splash.binding.permsDisagreeButton.performClick() // Close
        assertTrue(splash.isFinishing)
    }

    @Test
    fun deniedForGoodOpensAppSettingsAndRechecksOnReturn() {
        prefs.edit().putBoolean("prefs_check_firstpopup", false).commit()
        // Same as launchSplash(termsAccepted = true), but the controller is kept so this very
        // activity can later be paused and resumed.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        val request = shadowOf(splash).lastRequestedPermission
        // No rationale is configured, so after this denial the splash is expected to turn its
        // allow button into a link to the app settings.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        idle(700)
        val allow = splash.findViewById<TextView>(R.id.tx_permsagree)
        assertEquals(app.getString(R.string.permission_app_settings), allow.text.toString())

        allow.performClick()
        // The settings page is opened for a result, with a package: URI so the system shows this
        // app's details.
        val settings = shadowOf(splash).nextStartedActivityForResult
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)

        // Granting before pause and resume is what the user would have done in Settings; the
        // resumed splash must check again and go on to Home.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        controller.pause().resume() // back from the settings page
        idle(700)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun homePagerPlaysTheDemoVideoAndSuspendsOnPause() {
        // Registered before Home is built so the first page's player has a duration when it
        // prepares.
        val uri = registerDemoVideo()
        prefs.edit().remove("pref_check_firstApp").commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Runs the work posted during setup, so the first page exists and its video has prepared
        // before the checks.
        idle()
        val home = controller.get()
        val pager = home.findViewById<ViewPager2>(R.id.homeVideoPager)
        // Two pages, one for each demo clip registered above.
        assertEquals(2, pager.adapter!!.itemCount)
        assertTrue(home.supportFragmentManager.fragments.any { it is HomePagerFragment })

        // Found by tag because ViewPager2 builds its pages inside its own RecyclerView.
        val video = pager.findViewWithTag<VideoView>("homeViewVideoView0")
        assertEquals(uri.toString(), shadowOf(video).videoURIString)
        // START means the clip plays without a tap, which is why the play button stays hidden.
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        assertTrue(home.viewModel.state is HomeViewModel.HomeViewState.TemplateReady)
        val playButton = pager.findViewById<View>(R.id.buttonPlay)
        assertEquals(View.GONE, playButton.visibility)

        // Pausing the activity pauses the video and brings the play button back.
        controller.pause()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        assertEquals(View.VISIBLE, playButton.visibility)
        controller.resume()
        // Playback only shows as started again after the looper has run the work the resume
        // posted.
        idle()
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        assertEquals(View.GONE, playButton.visibility)

        // a page given no position says so instead of crashing Home
        home.supportFragmentManager.beginTransaction().add(HomePagerFragment(), "noArguments").commitNow()
        // ShadowToast keeps the latest toast's text, so this is what the user would read.
        assertEquals("Failed to open the video", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun createAndPageTapOpenTheGalleryOnceStorageAndCameraAreGranted() {
        registerDemoVideo()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val events = ArrayList<String?>()
        // Records only event names; onEventWithParams and onException stay empty because only the
        // plain event is checked.
        val recorder = object : AnalyticsListener() {
            override fun onEvent(context: Context?, event: String?, value: String?) { events.add(event) }
            override fun onEventWithParams(context: Context?, event: String?, params: MutableMap<String?, String?>) {}
            override fun onException(context: Context?, e: Exception?) {}
        }
        // AnalyticsManager.instance is a singleton, so the recorder is removed in finally even if
        // the click throws, leaving no extra listener behind.
        AnalyticsManager.instance!!.listeners.add(recorder)
        try {
            home.binding.actionButton.performClick() // Create without permissions asks for them
        } finally {
            AnalyticsManager.instance!!.listeners.remove(recorder)
        }
        // Exactly one event: the Create tap is logged once even though it ends in a permission
        // request.
        assertEquals(listOf("VS1_home_tap_create"), events)
        val request = shadowOf(home).lastRequestedPermission
        // Create asks for both storage permissions and the camera together, in this order.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA), request.requestedPermissions.toList())

        // denied: the rationale shows in the message dialog until its OK; a later Create asks again
        answerPermissions(home, PERMISSION_DENIED)
        // The denial is explained in a StabilizerMsgDialog, looked up by its fragment tag.
        val dialog = home.supportFragmentManager.findFragmentByTag("StabilizerDialog") as StabilizerMsgDialog
        // One description per kind of permission denied, storage first, joined by a newline.
        assertEquals(app.getString(R.string.bc_permission_description_storage) + "\n" + app.getString(R.string.bc_permission_description_camera),
            dialog.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        dialog.requireView().findViewById<View>(R.id.dialogButton1st).performClick()
        idle()
        assertNull(home.supportFragmentManager.findFragmentByTag("StabilizerDialog"))
        // A second Create must ask again, and that is the request answered below.
        home.binding.actionButton.performClick()

        // Granting in the shadow application as well keeps later permission checks in line with
        // the granted answer delivered next.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        answerPermissions(home, PERMISSION_GRANTED)
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val page = home.supportFragmentManager.fragments.filterIsInstance<HomePagerFragment>().first()
        // The page's preview image is reached through the page's data binding; with the
        // permissions now granted, a tap goes straight to the gallery.
        DataBindingUtil.getBinding<HomePromotionBindingBase>(page.requireView())!!.previewImage.performClick() // page tap
        assertEquals(GalleryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
