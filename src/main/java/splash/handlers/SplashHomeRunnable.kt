/*
 * When run, opens HomeActivity with the splash activity's animated start, then finishes the splash
 * activity so it leaves the back stack.
 */
package splash.handlers

import android.content.Intent

import com.dorvinia.stabilizer.ui.home.HomeActivity
import com.dorvinia.stabilizer.ui.splash.SplashActivity

/**
 * A {@link Runnable} to home activity.
 *
 */
class SplashHomeRunnable(private val activity: SplashActivity)
    : Runnable {
    override fun run() {
        val intent = Intent(activity.applicationContext,
                HomeActivity::class.java)
        activity.startActivityAnimated(intent)
        activity.finish()
    }
}
