/*
 * Defines the callbacks an analytics backend implements to receive single-value events, events
 * with a parameter map, and exceptions, plus a separate hook for toggling collection consent.
 */
package app.analytics

import android.content.Context

abstract class AnalyticsListener {

    interface ConsentListener {
        fun onCollectionToggled(context: Context?, enabled: Boolean)
    }

    public abstract fun onEvent(context: Context?, event: String?, value: String?)

    public abstract fun onEventWithParams(context: Context?, event: String?, params: MutableMap<String?, String?>)

    public abstract fun onException(context: Context?, e: java.lang.Exception?)

}
