/*
 * Supplies the shader settings screen with its list of mode names, one string resource read at
 * construction, and a click listener that emits null on clickEvent, which SetShaderActivity
 * observes.
 */
package com.dorvinia.stabilizer.ui.setshader

import android.app.Application
import android.content.res.Resources
import android.view.View
import app.util.ui.SingleLiveEvent
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import java.util.ArrayList

class SetShaderViewModel(private val application: Application) :
    BaseViewModel(application) {
    private val logTag = "SetShaderViewModelLog"
    var modeNames = ArrayList<String>(1)

    init {
        val resources: Resources = application.resources
        modeNames.add(resources.getString(R.string.gpu_acceleration_mode))
    }

    val clickEvent = SingleLiveEvent<Any?>()
    @JvmField
    val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
             clickEvent.value = null
        }
    }
}
