/*
 * Offers screen helpers through one shared instance: measuring how far display cutouts reach down
 * from the top, pushing a view below the status bar by growing its top margin, and testing whether
 * a touch point has just entered a view. The instance keeps the context it was first created with
 * and uses it for resource lookups.
 */
package app.util.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup

class ScreenCompatibilityUtil(private val context: Context) {

    /**
     * 컷아웃(노치) Top의 높이를 측정한다.
     */
    fun cutoutHeight(activity: Activity): Int {
        Log.d(TAG, "cutoutHeight call")
        val window = activity.window
        val decorView = window.decorView
        var cutoutHeight = 0

        // Cutout data exists only from API 28; below that, or when the decor view has no insets
        // yet, the result stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val insets = decorView.rootWindowInsets

            val cutouts = insets?.displayCutout?.boundingRects

            if (cutouts != null) {
                for (rect in cutouts) {
                    // Only rects touching the top edge count. For example, a top notch spanning 0
                    // to 80 px adds 80, while a bottom cutout adds nothing.
                    if (rect.top == 0) {
                        cutoutHeight += rect.bottom - rect.top
                    }
                }
            }
        }

        return cutoutHeight
    }

    /**
     * 상태바 높이를 계산하여, layoutParams의 top margin에 적용한다.
     */
    fun applyTopMarginWithStatusBar(view: View) {
        Log.d(TAG, "topMarginWithStatusBar call")
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            Log.d(TAG, "getStatusBarHeight call")
            var mResult = 0
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) mResult = context.resources.getDimensionPixelSize(resourceId)

            val mainLayoutFullParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // The status bar height is added to the current top margin, so each call adds it
            // again.
            mainLayoutFullParams.setMargins(
                mainLayoutFullParams.leftMargin,
                mainLayoutFullParams.topMargin + mResult,
                mainLayoutFullParams.rightMargin,
                mainLayoutFullParams.bottomMargin
            )

            view.requestLayout()
        }
    }

    /**
     * True when the view holds the point (x, y) on screen but did not hold (lastX, lastY): a
     * finger sliding onto the view.
     */
    fun doesViewContainLocationChanged(view: View, x: Int, y: Int, lastX: Int, lastY: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // For a 50x40 view at (100, 200), the bounds run from left 100 to right 150 and from top
        // 200 to bottom 240. Rect.contains includes the left and top edges but not the right and
        // bottom ones.
        val bounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        return bounds.contains(x, y) && !bounds.contains(lastX, lastY)
    }

    companion object {
        private const val TAG = "ScreenCompatibilityUtil"

        @Volatile
        private var INSTANCE: ScreenCompatibilityUtil? = null

        fun getInstance(context: Context): ScreenCompatibilityUtil {
            return INSTANCE
                ?: synchronized(this) {
                    Log.d(TAG, "getInstance call")

                    // Rechecking inside the lock stops two threads from both creating an instance;
                    // later calls ignore their context argument.
                    INSTANCE ?: ScreenCompatibilityUtil(context).also {
                        INSTANCE = it
                    }
                }
        }
    }
}
