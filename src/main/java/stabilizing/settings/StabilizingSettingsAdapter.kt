/*
 * Supplies a ListView with one row per view-model menu entry, each showing the entry's title and
 * an on/off button. Rows hold no state of their own: items holds one placeholder per menu entry,
 * used only for the count, and every button reflects the application-wide fast-mode flag. Tapping
 * the button on row 0 flips that flag and saves it to the default shared preferences; the buttons
 * on other rows do nothing when clicked.
 */
package stabilizing.settings

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsViewModel

/**
 * Provide views to a ListView with the stabilizing setting items.
 *
 */
class StabilizingSettingsAdapter(val context: Context,
                                 val viewModel: StabilizingSettingsViewModel) : BaseAdapter() {

    private val items = ArrayList<StabilizingItem>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        // Filled once at construction, so the count follows the menu size at that moment only.
        for (i in 0..viewModel.menuItems.lastIndex) {
            items.add(StabilizingItem())
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View

        // Inflates a new row on each call and ignores convertView, so no listener or selection
        // carries over from a recycled view.
        view = inflater.inflate(R.layout.stabilizingsetting_item, null)

        val title = view.findViewById<View>(R.id.list_title) as TextView
        val btnOnOff = view.findViewById<Button>(R.id.btOnoff)

        val app = StabilizerApplication.getInstance()
        val isFastMode = app.isFastMode
        val text: String

        // A position outside the menu gives an empty title instead of throwing.
        text = if (position >= 0 && position < viewModel.menuItems.size)
            viewModel.menuItems[position]
        else
            ""

        title.text = text
        // Every row's button shows the one application-wide fast-mode flag, not a state of its
        // own.
        btnOnOff.setSelected(isFastMode)

        btnOnOff.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (position) {
                    0 -> {
                        // The toggle is decided by the stored flag read here, not by the button's
                        // look; e.g. flag true leaves the button deselected, flag false leaves it
                        // selected.
                        val value = StabilizerApplication.getInstance().isFastMode

                        btnOnOff.setSelected(StabilizerApplication.getInstance().isFastMode)

                        if (value) {
                            btnOnOff.setSelected(false)
                        } else {
                            btnOnOff.setSelected(true)
                        }

                        // The button's new state becomes the flag and is then stored under
                        // "prefs_saved_fastmode"; apply() writes asynchronously. Other rows keep
                        // their old button look until they are redrawn.
                        StabilizerApplication.getInstance().isFastMode = btnOnOff.isSelected

                        val fastMode = btnOnOff.isSelected
                        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                        sp.edit().putBoolean("prefs_saved_fastmode", fastMode).apply()
                    }
                }
            }
        })

        return view
    }
}
