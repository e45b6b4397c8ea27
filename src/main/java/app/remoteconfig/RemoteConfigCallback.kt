package app.remoteconfig

/**
 * Type under which [RemoteConfigHolder] keeps its remote config.
 */
interface RemoteConfigCallback
