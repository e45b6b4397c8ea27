/*
 * Network callback that reports cellular or Wi-Fi networks appearing and disappearing to a
 * NetworkListener. The init block builds request for those two transports. The callbacks only fire
 * once this object is registered with a ConnectivityManager using that request, and
 * connectivityManager starts null.
 */
package app.file

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import timber.log.Timber

class NetworkMonitor(var context: Context, @JvmField var listener: NetworkListener?) : ConnectivityManager.NetworkCallback() {
    var connectivityManager: ConnectivityManager? = null
    var request: NetworkRequest

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Timber.d("Network Connected $network")
        // listener must be non-null whenever a callback arrives, or !! throws.
        listener!!.onNetworkAvailable(network)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Timber.d("Network Disconnect $network")
        listener!!.onNetworkLost(network)
    }

    interface NetworkListener {
        fun onNetworkAvailable(network: Network)
        fun onNetworkLost(network: Network)
    }

    init {
        request = NetworkRequest.Builder()
            .addTransportType(TRANSPORT_CELLULAR)
            .addTransportType(TRANSPORT_WIFI)
            .build()
    }
}
