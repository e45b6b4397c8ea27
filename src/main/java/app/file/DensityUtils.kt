/*
 * Converts dp to pixels as dp × densityDpi / 160, using system metrics when context is null; 3 dp
 * at 480 dpi gives 9 px.
 */
package app.file

import android.content.Context
import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Float {
        val density: Int = if (context != null) context.resources.displayMetrics.densityDpi
        else Resources.getSystem().displayMetrics.densityDpi

        return dp * (density.toFloat() / 160)
    }
}
