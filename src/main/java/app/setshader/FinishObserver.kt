/*
 * Observer that finishes the given SetShaderActivity on any emitted value, including null.
 */
package app.setshader

import com.dorvinia.stabilizer.ui.setshader.SetShaderActivity
import androidx.lifecycle.Observer

class FinishObserver(private val activity: SetShaderActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        activity.finish()
    }
}
