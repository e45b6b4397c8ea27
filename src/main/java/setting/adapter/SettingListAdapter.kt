package setting.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvinia.stabilizer.R
import app.databinding.SettingItemBinding
import com.dorvinia.stabilizer.ui.setting.SettingActivity
import com.dorvinia.stabilizer.ui.setting.SettingViewModel

/**
 * Provide views to RecyclerView with data from the setting view model.
 *
 */
class SettingListAdapter(val context: Context,
                         val viewModel: SettingViewModel,
                         val activity: SettingActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val logTag = "SettingListAdapterLog"

    init {
        // With stable ids on, each row's id is its position, as returned by getItemId.
        setHasStableIds(true)
    }

    /**
     * The row count follows the size of the view model's links.
     */
    override fun getItemCount(): Int = viewModel.links.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position is its own view type, so a holder is only reused for the same row.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: SettingItemBinding =
                SettingItemBinding.inflate(layoutInflater, parent, false)

        return SettingViewHolder(binding)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        /* Binding variable ids: 3 is the view model, 1 is the item position. */
        (holder as SettingViewHolder).binding.setVariable(3, viewModel)
        holder.binding.setVariable(1, position)

        /* Add listener for all view through RootView. */
        (holder.itemView)
                .setOnTouchListener(SettingItemTouchListener(this, holder, position))
    }

    /**
     * Holds data and Views of each item of list
     *
     * @param binding of the setting item
     */
    class SettingViewHolder(val binding: SettingItemBinding)
        : RecyclerView.ViewHolder(binding.root)

    /* Function encapsulate the implement of Slide-in activity. */
    fun startSlideActivity(intent: Intent) {
        activity.startActivity(intent)
        /**
         * This must come right after startActivity so the slide animation applies to that
         * transition.
         */
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /* Reads the board platform name through the hidden SystemProperties API. */
    fun getSocName(): String? {
        return try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                    .invoke(null, "ro.board.platform") as String
        } catch (e: Exception) {
            e.printStackTrace()
            // Null when the property cannot be read. The caller then prints the text "null".
            null
        }
    }

}
