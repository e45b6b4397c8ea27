/*
 * Lets data-binding layouts observe the view model by storing their property-change callbacks in a
 * lazily created PropertyChangeRegistry; add and remove only forward to it, and nothing in this
 * class notifies the registered callbacks.
 */
package com.dorvinia.stabilizer.ui.base

import android.app.Application
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver

/**
 * Base view model
 * Implements Observable event that can be observed in layout
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application), Observable, LifecycleObserver {

    private val observableCallback: PropertyChangeRegistry? by lazy {
        PropertyChangeRegistry()
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        observableCallback?.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        observableCallback?.remove(callback)
    }

}
