/*
 * Backs an AdapterView with one row per SetShaderViewModel mode name, each row showing the name
 * and an on/off button. Every row's button state comes from the application-wide shaderMode, so
 * all rows show the same selection. A click acts only on the first row: it flips shaderMode
 * between 0 and 1 and saves it to the default shared preferences. getView inflates a new row on
 * every call.
 */
package app.setshader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.setshader.SetShaderViewModel

class ShaderSettingAdapter(val context: Context, val viewModel: SetShaderViewModel) : BaseAdapter() {

    private var items: ArrayList<SettingItem> = ArrayList()

    init {
        // The row count is fixed from modeNames when the adapter is built, so later changes to
        // modeNames add no rows.
        for (i: Int in 0 until viewModel.modeNames.size) {
            items.add(SettingItem())
        }
    }

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount() : Int {
        return items.size
    }

    override fun getItem(position: Int) : Any {
        return items[position]
    }

    override fun getItemId(position: Int) : Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?) : View? {
        val v: View = inflater.inflate(R.layout.stabilizingsetting_item, null)
        val title = v.findViewById(R.id.list_title) as TextView
        val button = v.findViewById(R.id.btOnoff) as Button

        val setting = StabilizerApplication.getInstance().shaderMode

        var selectedTitle: String = ""
        var j: Int = 0
        // The loop ends up selecting modeNames[position]; a position past the end of the list
        // leaves the title empty.
        for (item: String in viewModel.modeNames) {
            if (j == position) {
                selectedTitle = viewModel.modeNames[j]
            }
            j++
        }

        title.setText(selectedTitle)

        // Any value other than 1, including 0, shows the button unselected.
        if (setting == 1) {
            button.isSelected = true
        } else {
            button.isSelected = false
        }



        // Only the first row toggles the shader mode and stores it in the preferences.
        button.setOnClickListener(View.OnClickListener {
            if (position == 0) {
                if (StabilizerApplication.getInstance().shaderMode == 1) {
                    button.isSelected = false
                    StabilizerApplication.getInstance().shaderMode = 0

                } else {
                    button.isSelected = true
                    StabilizerApplication.getInstance().shaderMode = 1
                }

                // apply writes asynchronously, so the in-memory shaderMode is already updated
                // before the stored preference reaches disk.
                val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                editor.putInt("prefs_saved_shadermode", StabilizerApplication.getInstance().shaderMode).apply()

            }

        })

        return v
    }
}
