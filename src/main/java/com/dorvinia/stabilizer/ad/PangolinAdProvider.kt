/*
 * Tracks the load state of one ad unit and drives loading through two hooks that subclasses
 * implement. requestAd stores the reload flag and calls onCreateAd. It then calls onLoadAd only
 * when nothing is loading and no unexpired ad is held. Subclasses report back through onAdLoaded,
 * onAdFailedToLoad and onAdClosed, which set loading, isLoaded and loadedTime. onAdLoaded records
 * the time and notifies listeners, and onAdClosed resets the state and calls reloadAd if the last
 * request asked for a reload. Only the listener list is guarded by synchronized(this); the state
 * flags are not.
 */
package com.dorvinia.stabilizer.ad

import android.content.Context
import timber.log.Timber

abstract class PangolinAdProvider constructor(val context: Context, val unitID: String) : IAdProvider {

    /**
     * Milliseconds compared against System.currentTimeMillis, so a loaded ad counts as usable for
     * one hour.
     */
    private val VALID_TIME = 3600000L
    private val listeners = ArrayList<IAdProvider.Listener>()
    var loading = false
    var isLoaded = false
    var isNeedReload = false
    private var loadedTime = 0L
    var rewardAdListener: IAdProvider.RewardListener? = null

    /**
     * Example: an ad loaded at 1,000,000 expires once the clock passes 4,600,000; with loadedTime
     * reset to 0 this is true for any current time.
     */
    private fun isTimeout() = loadedTime + VALID_TIME < System.currentTimeMillis()

    override fun addListener(listener: IAdProvider.Listener) {
        synchronized(this) {
            Timber.d("addListener - ${javaClass.simpleName} id:${unitID}")
            listeners.add(listener)
        }
    }

    override fun getId(): String {
        return PangolinAdProvider::class.java.name
    }

    override fun getUnitId(): String {
        return unitID
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun isReady(): Boolean {
        return isLoaded && !isTimeout()
    }

    fun notifyLoaded() {
        synchronized(this) {
            Timber.d("notifyLoaded - ${javaClass.simpleName}, id:${unitID}, size=${listeners.size}")
            try {
                // Listeners run newest-first, and the try wraps the whole loop, so an exception
                // from one listener is logged and the listeners after it in this order are not
                // called.
                for (l in listeners.asReversed())
                    l.onLoaded(this)
            } catch (ignore: Exception) {
                ignore.message?.let { Timber.e(ignore, it) }
            }
        }
    }

    override fun clearAd() {
        Timber.d("clearAd - id:$unitID" )
        loading = false
        isLoaded = false
        loadedTime = 0L
    }

    fun onAdClosed() {
        Timber.d("onAdClose - id:$unitID")
        isLoaded = false
        loadedTime = 0L

        // clearAd is open, so a subclass override also runs here and drops its ad object before
        // any reload is attempted.
        clearAd()
        // isNeedReload holds the value passed to the most recent requestAd call.
        if(isNeedReload)
        {
            reloadAd()
        }
    }

    fun onAdFailedToLoad(code: Int, message: String) {
        Timber.d("onAdFailedToLoad - id:$unitID, code:$code, message:$message")
        loading = false
        isLoaded = false
        loadedTime = 0L
        clearAd()
    }

    fun onAdLoaded() {
        Timber.d("onAdLoaded - id:$unitID")
        loading = false
        isLoaded = true
        loadedTime = System.currentTimeMillis()
        notifyLoaded()
    }

    abstract fun onCreateAd(): Boolean
    abstract fun onLoadAd()

    open fun reloadAd() {
        // Passes the stored flag on, so an ad requested with reload keeps reloading after each
        // close.
        requestAd(isNeedReload)
    }

    override fun removeListener(listener: IAdProvider.Listener) {
        synchronized(this) {
            Timber.d("removeListener - ${javaClass.simpleName} id:${unitID}")
            listeners.remove(listener)
        }
    }

    override fun requestAd(isNeedReload: Boolean) {
        // Stored before the state check, so the flag changes even when no new load starts.
        this.isNeedReload = isNeedReload
        Timber.d("requestAd - id:$unitID, isLoading=$loading, isLoaded=$isLoaded, isNeedReload=$isNeedReload")
        // onCreateAd runs on every request, before the state check. A load starts unless one is
        // in progress or an unexpired ad is loaded.
        if (onCreateAd() && !loading && (!isLoaded || isTimeout())) {
            onLoadAd()
        }
    }

    override fun setRewardListener(listener: IAdProvider.RewardListener) {
        this.rewardAdListener = listener
    }
}
