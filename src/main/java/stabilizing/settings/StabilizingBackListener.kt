package stabilizing.settings

import androidx.lifecycle.Observer

import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsActivity

/**
 * Observer that closes {@link StabilizingSettingsActivity} like the back key.
 *
 */
class StabilizingBackListener<T>(val activity: StabilizingSettingsActivity) : Observer<Any?> {
    /**
     * Any emitted value, whatever its content, triggers back navigation.
     */
    override fun onChanged(obj: Any?) {
        activity.onBackPressed()
    }
}
