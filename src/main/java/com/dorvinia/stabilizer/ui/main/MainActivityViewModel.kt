/*
 * Tracks the main screen's state and exposes it, together with bar visibilities and back and start
 * events, as LiveData for the activity. Every assignment to the private state is pushed to
 * stateEvents before being handled. Suspend saves the previous state in currentState, and Resume
 * reassigns it, which emits the restored state a second time through the same path. The start
 * listener moves state to Done before firing startEvent.
 */
package com.dorvinia.stabilizer.ui.main

import android.app.Application
import android.view.View
import app.util.ui.SingleLiveEvent
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import androidx.lifecycle.MutableLiveData

class MainActivityViewModel(private val application: Application) : BaseViewModel(application) {

    val logTag: String = "MainActivityViewModel"
    /**
     * Resume restores this value; it starts as Ready, so a Resume with no earlier Suspend moves to
     * Ready.
     */
    var currentState: MainActivityState = MainActivityState.Ready

    /**
     * The same Loading(0) instance is passed as both initialValue and the initial state; as the
     * starting value it is never emitted on stateEvents.
     */
    private var state : MainActivityState by MainActivityState.Loading(0).let<MainActivityState, MainActivityViewModelStateObserver> { MainActivityViewModelStateObserver(it, it, this) }

    sealed class MainActivityState {
        object Ready : MainActivityState()
        object Done : MainActivityState()
        object Suspend : MainActivityState()
        object Resume : MainActivityState()
        class Loading(i: Int) : MainActivityState()
    }

    class MainActivityViewModelStateObserver(private val initialValue:Any, initialState : MainActivityState, private val model: MainActivityViewModel) : ObservableProperty<MainActivityState>(initialState) {
        override fun afterChange(property: KProperty<*>, oldValue: MainActivityState, newValue: MainActivityState) {
            // Emitting first means Suspend and Resume themselves reach observers: from Loading, a
            // Suspend then a Resume produces Suspend, Resume, Loading.
            model.stateEvents.setValue(newValue)
            when(newValue) {
                is MainActivityState.Suspend -> {
                  model.currentState = oldValue
                }
                is MainActivityState.Resume -> {
                    model.state = model.currentState
                }
                else -> {
                }
            }
        }
    }

    /**
     * The bottom bar and seek bar start hidden and the top bar visible.
     */
    var bottomBarVisibility = MutableLiveData<Int>(View.INVISIBLE)
    var topBarVisibility = MutableLiveData<Int>(View.VISIBLE)
    var stabilizingSeekBarVisibility = MutableLiveData<Int>(View.INVISIBLE)

    var stateEvents = SingleLiveEvent<MainActivityState>()
    val backEvent = SingleLiveEvent<Any?>()
    val backClickListener = MainActivityViewModelClickListener(0, this)
    val startEvent = SingleLiveEvent<Any?>()

    val startClickListener = MainActivityViewModelClickListener(1, this)
    var bannerState = MutableLiveData<Int>()

    class MainActivityViewModelClickListener(private val index: Int, private val model: MainActivityViewModel) : View.OnClickListener {
        override fun onClick(v: View) {
            when(index) {
                1 -> {
                    // The Done assignment reaches stateEvents before startEvent fires.
                    model.state = MainActivityState.Done
                    model.startEvent.setValue(null)
                }
                else -> {
                    model.backEvent.setValue(null)
                }
            }
        }
    }

}
