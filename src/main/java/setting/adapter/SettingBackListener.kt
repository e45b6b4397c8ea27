package setting.adapter

import androidx.lifecycle.Observer

import com.dorvinia.stabilizer.ui.setting.SettingActivity

/**
 * Observer that closes {@link SettingActivity} like the back key.
 *
 */
class SettingBackListener<T>(val activity: SettingActivity) : Observer<Any?> {
    /**
     * Any emitted value, whatever its content, triggers back navigation.
     */
    override fun onChanged(obj: Any?) {
        activity.onBackPressed()
    }
}
