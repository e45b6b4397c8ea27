/*
 * Forwards events to Firebase Analytics and exceptions to Crashlytics. A single-value event
 * becomes a bundle holding one string under the key "value", and a parameter map is copied key by
 * key into a bundle; either bundle is logged under the event name. Context, event name and
 * exception are force-unwrapped, so none may be null.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseAnalyticsListener : AnalyticsListener(), AnalyticsListener.ConsentListener {
    override fun onCollectionToggled(context: Context?, enabled: Boolean) {
        if (!enabled) {
            FirebaseApp.initializeApp(context as Context)
        }
        FirebaseAnalytics.getInstance(context!!).setAnalyticsCollectionEnabled(true)
    }

    override fun onEvent(context: Context?, event: String?, value: String?) {
        // Wrapping the value in a one-entry map reuses the same map-to-bundle copy as
        // onEventWithParams; a null value is still put, as a null string.
        val params: MutableMap<String?, String?> = HashMap()
        params["value"] = value

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        val bundle = Bundle()
        for (key in params.keys) {
            bundle.putString(key, params[key])
        }
        firebaseAnalytics.logEvent(event!!, bundle)
    }

    override fun onEventWithParams(context: Context?, event: String?, params: MutableMap<String?, String?>) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        val bundle = Bundle()
        for (key in params.keys) {
            bundle.putString(key, params[key])
        }
        firebaseAnalytics.logEvent(event!!, bundle)
    }

    override fun onException(context: Context?, e: java.lang.Exception?) {
        FirebaseCrashlytics.getInstance().recordException(e!!)
    }
}
