package app.setshader

import com.dorvinia.stabilizer.ui.setshader.SetShaderActivity
import l.p.p_2

class FinishObserver(private val activity: SetShaderActivity) : p_2<Any?> {
    /**
     * Any emitted value, including null, closes the activity.
     */
    override fun d(value: Any?) {
        activity.finish()
    }
}
