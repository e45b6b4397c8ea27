/*
 * Robolectric tests that reach the settings screen the way a user does, through the intent the
 * home screen's settings button starts. They then check the list's seven rows, the intent each row
 * starts, and how the screen closes. The fast-mode and GPU-mode pages are opened from the intents
 * their rows start, toggled, destroyed and relaunched. This checks that each toggle is written to
 * the default shared preferences and to the StabilizerApplication singleton, and is read back on
 * restart. Rows and toggle buttons are looked up only after a helper lays the list out at a fixed
 * size and lets the main looper run.
 */
package com.dorvinia.stabilizer.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SettingBinding
import app.databinding.ShaderSettingBinding
import app.databinding.StabilizingSettingsBindingImpl
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.home.HomeActivity
import com.dorvinia.stabilizer.ui.setshader.SetShaderActivity
import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsActivity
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
import setting.adapter.SettingListAdapter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** The intent Home's settings button starts. */
    private val settingsIntent: Intent by lazy {
        // JUnit makes a new test instance for each test method, so Home is built at most once per
        // test, on first use; setup() takes it through create, start and resume so its layout
        // exists before the click.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.homeSettingButton).performClick()
        // Reading nextStartedActivity removes the intent from the shadow's queue, so this lazy
        // value keeps the only copy.
        shadowOf(home).nextStartedActivity
    }

    /**
     * Each call builds a fresh SettingActivity from Home's own intent, so no earlier tap's started
     * activities remain in its shadow.
     */
    private fun openSettings() = Robolectric.buildActivity(SettingActivity::class.java, settingsIntent).setup()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * A RecyclerView or ListView makes its child views only during layout, so the list is measured
     * and laid out at exactly 1080 by 2400 pixels and then settled before rows are looked up.
     */
    private fun laidOut(view: View): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2400)
        settle()
        return view
    }

    private fun row(activity: SettingActivity, position: Int): SettingListAdapter.SettingViewHolder {
        val list = laidOut(activity.findViewById<RecyclerView>(R.id.recycler_setting)) as RecyclerView
        // If the position has no bound holder, the cast throws instead of returning null.
        return list.findViewHolderForAdapterPosition(position) as SettingListAdapter.SettingViewHolder
    }

    private fun tap(view: View) {
        // A down then an up at (1,1), with zero event times, make one complete tap delivered
        // through dispatchTouchEvent rather than a direct performClick call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** Taps a row of the settings list and returns the intent it started (null if none). */
    private fun tapRow(position: Int): Intent? {
        val settings = openSettings().get()
        tap(row(settings, position).itemView)
        // Returns null when the tap started nothing, which contactWithoutMailAppStartsNothing
        // relies on.
        return shadowOf(settings).nextStartedActivity
    }

    private fun onOffButton(list: ListView): Button =
        (laidOut(list) as ListView).getChildAt(0).findViewById(R.id.btOnoff)

    @Test
    fun settingsListShowsRowsAndOpensTheirPages() {
        val settings = openSettings()
        val titles = (0..6).map { row(settings.get(), it).binding.titleView.text.toString() }
        assertEquals(listOf("Privacy policy", "Terms of service", "Open-source licences", "Contact us",
            "Video analysis speed", "GPU settings", "Version"), titles)
        val version = row(settings.get(), 6).binding
        assertEquals("1.1.7", version.subtitleView.text.toString())
        assertEquals(View.VISIBLE, version.subtitleView.visibility)
        assertEquals(View.GONE, version.iconView.visibility)
        // the title at the row's start, the version at its end
        assertEquals(version.root.paddingStart, version.titleView.left)
        assertEquals(version.root.width - version.root.paddingEnd, version.subtitleView.right)

        // Only a path fragment of each ACTION_VIEW intent's data is checked, not its host.
        for ((position, page) in listOf(0 to "/privacy/", 1 to "/tos/", 2 to "/oss/")) {
            val view = tapRow(position)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertTrue(view.dataString!!.contains(page))
        }
        // The contact row starts an intent only when some activity answers ACTION_SENDTO with a
        // mailto scheme, as contactWithoutMailAppStartsNothing shows, so a placeholder component
        // is registered with that filter.
        val mailApp = ComponentName("mail.app", "mail.app.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val contact = tapRow(3)!!
        assertEquals("mailto", contact.data!!.scheme)
        assertTrue(contact.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Model: " + Build.MODEL))
        assertEquals(StabilizingSettingsActivity::class.java.name, tapRow(4)!!.component!!.className)
        assertEquals(SetShaderActivity::class.java.name, tapRow(5)!!.component!!.className)

        (settings.get().binding as SettingBinding).imageView.performClick()
        // Lets work posted by the close click run before isFinishing and the exit animation are
        // checked.
        settle()
        assertTrue(settings.get().isFinishing)
        assertEquals(R.anim.slide_out_bottom, shadowOf(settings.get()).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun contactWithoutMailAppStartsNothing() {
        // This test registers no mailto handler, so tapping the contact row starts nothing.
        assertNull(tapRow(3))
    }

    @Test
    fun backLeavesSettingsWithSlideDown() {
        val settings = openSettings().get()
        settings.onBackPressed()
        assertTrue(settings.isFinishing)
        // Back and the close icon both leave with the slide_out_bottom exit animation.
        assertEquals(R.anim.slide_out_bottom, shadowOf(settings).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun fastModeToggleSurvivesRestartAndReachesApplication() {
        val intent = tapRow(4)!!
        val first = Robolectric.buildActivity(StabilizingSettingsActivity::class.java, intent).setup()
        val button = onOffButton(first.get().binding.settingsList)
        assertTrue(button.isSelected)
        button.performClick()
        assertFalse(StabilizerApplication.getInstance().isFastMode)
        // With true as the default, this passes only if false was actually stored under the key.
        assertFalse(prefs.getBoolean("prefs_saved_fastmode", true))
        first.pause().stop().destroy()

        // Setting the singleton back to true before relaunching means the false seen next can only
        // come from the stored preference.
        StabilizerApplication.getInstance().isFastMode = true
        val again = Robolectric.buildActivity(StabilizingSettingsActivity::class.java, intent).setup()
        assertFalse(StabilizerApplication.getInstance().isFastMode)
        assertFalse(onOffButton(again.get().binding.settingsList).isSelected)

        (again.get().binding as StabilizingSettingsBindingImpl).mboundView1.performClick()
        settle()
        assertTrue(again.get().isFinishing)
        // This page leaves with slide_out_right, unlike the settings screen's slide_out_bottom.
        assertEquals(R.anim.slide_out_right, shadowOf(again.get()).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun gpuModeToggleSurvivesRestartAndReachesApplication() {
        val intent = tapRow(5)!!
        val first = Robolectric.buildActivity(SetShaderActivity::class.java, intent).setup()
        val button = onOffButton(first.get().binding.listView)
        // GPU mode starts off, whereas fast mode starts on.
        assertFalse(button.isSelected)
        button.performClick()
        assertEquals(1, StabilizerApplication.getInstance().shaderMode)
        // With 0 as the default, this passes only if 1 was written.
        assertEquals(1, prefs.getInt("prefs_saved_shadermode", 0))
        first.pause().stop().destroy()

        // Resetting the singleton to 0 means the 1 seen after relaunch must come from the
        // preference.
        StabilizerApplication.getInstance().shaderMode = 0
        val again = Robolectric.buildActivity(SetShaderActivity::class.java, intent).setup()
        assertEquals(1, StabilizerApplication.getInstance().shaderMode)
        assertTrue(onOffButton(again.get().binding.listView).isSelected)

        (again.get().binding as ShaderSettingBinding).imageView.performClick()
        settle()
        assertTrue(again.get().isFinishing)
    }
}
