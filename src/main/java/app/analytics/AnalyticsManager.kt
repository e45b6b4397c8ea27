/*
 * Fans each logged event or exception out to every listener in a shared list, in the order they
 * were added. Construction seeds the list with a Firebase listener, and callers may append more
 * through the public list.
 */
package app.analytics

import android.content.Context
import timber.log.Timber

class AnalyticsManager {

    companion object {

        var instance  : AnalyticsManager? = null
    }

    val listeners : MutableList<AnalyticsListener>

    init {
        listeners  = ArrayList()
        Timber.d("firebase event logger was registered")
        listeners.add(FirebaseAnalyticsListener())
    }

    fun logEvent(context: Context, event: String, value: String?) {
        for (listener in listeners) {
            listener.onEvent(context, event, value)
        }
    }

    fun logException(context: Context, e: Exception?) {
        for (listener in listeners) {
            listener.onException(context, e)
        }
    }
}
