/*
 * Starts the app the way the launcher does and checks the state the application object sets up,
 * together with the first splash screen. The launch intent comes from the manifest through the
 * package manager. Building SplashActivity with it also creates the application, so analytics,
 * Firebase and remote config are checked after setup.
 */
package com.dorvinia.stabilizer

import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsManager
import app.analytics.FirebaseAnalyticsListener
import app.remoteconfig.RemoteConfigHolder
import com.dorvinia.stabilizer.ui.splash.SplashActivity
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app as a user starts it: the launcher entry of the manifest, with the application object. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherStartsSplashOverTheApplication() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the manifest's MAIN and LAUNCHER entry, so the test
        // fails if that entry names another activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        assertTrue(app is StabilizerApplication)
        // single() also fails when a listener was added twice, so this checks for exactly one
        // listener, the Firebase one.
        assertTrue(AnalyticsManager.instance!!.listeners.single() is FirebaseAnalyticsListener)
        assertNotNull(FirebaseApp.getInstance())
        assertNotNull(RemoteConfigHolder.instance)
        // A first run shows the terms popup with its texts
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tospp_popup).visibility)
        assertEquals(app.getString(R.string.information_title), splash.findViewById<TextView>(R.id.tx_head).text.toString())
        // Only containment is checked because the body holds more text around the terms.
        assertTrue(splash.findViewById<TextView>(R.id.tx_body).text.contains(app.getString(R.string.terms_of_service)))
    }
}
