/*
 * Starts the manifest's launcher activity under Robolectric, either as a JUnit test or from main,
 * and prints every visible non-blank text in its view tree. It also renders the window to a PNG
 * when the native graphics mode is set. main sets that mode before JUnitCore runs the test,
 * because launch reads the property when it decides whether to draw. The process exits with 0 only
 * when the test passed.
 */
package com.dorvinia.stabilizer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Starts the app the way Android does, outside the test runner: the manifest's launcher activity
 * over StabilizerApplication, with Robolectric playing the device. Prints the texts the screen shows
 * and, where Robolectric's native graphics load (x86_64), writes the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest the runner loaded; the !! fails the test when
        // the app declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, postCreate, resume and visible. Idling
        // the main looper then runs posted work such as layout, so the decor view has a size
        // before it is drawn.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== ${activityClass.simpleName}")
        printTexts(root)
        // Drawing into a Bitmap happens only in native graphics mode. The path is relative to the
        // working directory, and FileOutputStream throws when target/ does not exist.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream("target/launch.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: target/launch.png")
        }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped along with its whole subtree, whether it is GONE
        // or INVISIBLE. Texts print depth first, in child index order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Only these architecture names switch on native graphics. On other hosts the default
            // mode stays, and no screenshot is written.
            if (System.getProperty("os.arch") in listOf("amd64", "x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
