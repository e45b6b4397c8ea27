package app.util.ui

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * On configuration change (like rotation) an update can be emitted if the observer is active.
 * This LiveData only calls the observers if there's an explicit call to setValue().
 * <p>All observers registered through [observe] are notified of each new value.
 */
open class SingleLiveEvent<T: Any?> : MutableLiveData<T>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)
    private val observers: MutableSet<Observer<in T>> = mutableSetOf()
    /**
     * The one observer registered with LiveData. It forwards a value to every entry in observers,
     * and only when setValue has set pending.
     */
    private val dispatcher = object : Observer<T> {
        override fun onChanged(t: T) {
            // compareAndSet clears the flag. A redelivery on rotation or resubscription without a
            // new setValue is therefore dropped.
            if (pending.compareAndSet(true, false)) {
                observers.forEach { it.onChanged(t) }
            }
        }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observers.add(observer)
        // An observer leaves the set when its owner is destroyed, so it is never called after.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers.remove(observer)
        })
        // hasObservers checks LiveData's own registrations, so the dispatcher is attached only
        // once, with the first owner. Delivery then follows that owner's lifecycle.
        if (!hasObservers()) {
            super.observe(owner, dispatcher)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        observers.remove(observer)
        super.removeObserver(observer)
    }

    @MainThread
    override fun setValue(value: T) {
        // Sets pending before super dispatches, so the dispatcher delivers this value once.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Sends an event that carries no value.
     */
    @MainThread
    fun call() {
        @Suppress("UNCHECKED_CAST")
        setValue(null as T)
    }

}
