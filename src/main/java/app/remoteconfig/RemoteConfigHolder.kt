/*
 * Holds the remote config object. It uses the supplied callback when one is given and otherwise
 * builds a RemoteConfig from the application instance.
 */
package app.remoteconfig

import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.common.remoteconfig.RemoteConfig

class RemoteConfigHolder(callback: RemoteConfigCallback?)  {
    companion object {
        var instance : RemoteConfigHolder? = null
    }

    var remoteConfig : RemoteConfigCallback
    init {
        remoteConfig = callback ?: RemoteConfig(
            StabilizerApplication.getInstance())
    }
}
