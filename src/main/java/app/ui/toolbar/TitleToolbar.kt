/*
 * Builds a toolbar by inflating the toolbar layout into itself at construction. Callers can then
 * place one option view in its title option holder and show or hide that holder.
 */
package app.ui.toolbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.file.DensityUtils
import com.dorvinia.stabilizer.R

/**
 * Toolbar layout whose option holder shows a single [ToolbarItemView].
 */
class TitleToolbar(context: Context?) : RelativeLayout(
    context,
    null
) {
    override fun getRootView(): View {
        return this
    }

    fun addTitleOption(option: ToolbarItemView): TitleToolbar {
        // Clearing first keeps at most one option in the holder, so a second call replaces the
        // first.
        if (findViewById<LinearLayout>(R.id.title_option_item_holder)!!.childCount > 0) {
            findViewById<LinearLayout>(R.id.title_option_item_holder)!!.removeAllViews()
        }
        // Padding is given in dp and converted to pixels for the current density, so the gap
        // scales with the screen.
        option.setPadding(
            DensityUtils.dpToPx(5f, context).toInt(),
            DensityUtils.dpToPx(12f, context).toInt(),
            DensityUtils.dpToPx(5f, context).toInt(),
            DensityUtils.dpToPx(10f, context).toInt()
        )
        findViewById<LinearLayout>(R.id.title_option_item_holder)!!.addView(option)
        // Returning the toolbar lets calls be chained.
        return this
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    fun setTitleOptionsVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, also frees the holder's layout space.
        if (visible) findViewById<LinearLayout>(R.id.title_option_item_holder)!!.visibility =
            VISIBLE else findViewById<LinearLayout>(R.id.title_option_item_holder)!!.visibility =
            GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)
    }
}
