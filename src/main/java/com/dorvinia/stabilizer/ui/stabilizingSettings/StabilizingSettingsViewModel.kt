/*
 * View model for the stabilizing settings screen: it builds a one-entry menu list from a string
 * resource and exposes a click listener that signals the screen to close through the single-shot
 * closeEvent.
 */
package com.dorvinia.stabilizer.ui.stabilizingSettings

import android.app.Application
import android.view.View
import app.util.ui.SingleLiveEvent
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseViewModel

class StabilizingSettingsViewModel(context: Application) : BaseViewModel(context) {

    private val logTag = "StabSetViewModelLog"
    private val application = context


    val closeEvent = SingleLiveEvent<Any?>()

    var menuItems: ArrayList<String>

    init {
        val strings = context.resources
        menuItems = ArrayList<String>(1)

        menuItems.add(strings.getString(R.string.high_speed))
    }

    @JvmField
    val closeClickListener = View.OnClickListener {
        // The payload is null; observers react to the event itself.
        closeEvent.value = null
    }

}
