/*
 * Sets up analytics consent, a one-time cache cleanup, ads, remote config and Logcat logging in
 * onCreate, and holds app-wide values that other classes read. The instance is stored in the
 * companion from the init block, so getInstance works from construction on, before onCreate runs.
 * AdManager's companion reads the ad unit id fields below through getInstance, and AdManager's
 * constructor dereferences RemoteConfigHolder.instance, which onCreate sets after
 * AdManager.initialize.
 */
package com.dorvinia.stabilizer

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.preference.PreferenceManager
import com.dorvinia.stabilizer.ad.AdManager
import app.analytics.AnalyticsListener
import app.analytics.AnalyticsManager
import com.dorvinia.stabilizer.common.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigHolder
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import com.dorvinia.stabilizer.util.NxFileRender
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

class StabilizerApplication : Application() {
    var maxTextureSize: Int = 0
    private val tag: String = "StabilizerApplication"
    /**
     * Only ever incremented, so the block under the zero check runs once per process, on the first
     * onActivityCreated.
     */
    private val startedActivityCount = AtomicInteger()
    private var mNxFileRender: NxFileRender? = null

    override fun onCreate() {
        super.onCreate()

        // Initialize every registered event logger
        if (AnalyticsManager.instance == null) {
            AnalyticsManager.instance = AnalyticsManager()
        }
        val analyticsManager = AnalyticsManager.instance as AnalyticsManager
        // Each listener is cast to ConsentListener and told that collection is off; a listener
        // that does not implement that interface makes the cast throw.
        for (logger in analyticsManager.listeners) {
            (logger as AnalyticsListener.ConsentListener).onCollectionToggled(applicationContext, false)
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (startedActivityCount.get() == 0) {
                    val globalPrefs = PreferenceManager.getDefaultSharedPreferences(this@StabilizerApplication)
                    val lastVersionDate = globalPrefs.getLong("pref_last_versionDate", 0)

                    // checks package
                    var pkg: PackageInfo? = null
                    try {
                        pkg = getPackageManager().getPackageInfo(getPackageName(), 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        Timber.tag("Stabilizer").e("couldn't get package info!")
                    }

                    // Clear the cache when the stored version date differs
                    if (pkg != null && lastVersionDate != 1623390776998L) {
                        val internalCacheDir = getCacheDir()
                        internalCacheDir.walkBottomUp()
                            .fold(true) { acc, file -> (file.delete() || !file.exists()) && acc }
                        globalPrefs.edit().putLong("pref_last_versionDate", 1623390776998L).apply()
                    }
                    StabilizerDefine.outputPaths.clear()
                }
                startedActivityCount.incrementAndGet()
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })

        // Touching AdManager here also runs its companion init, which reads the ad unit ids from
        // this instance.
        AdManager.initialize(instance)

        val config = RemoteConfig(instance)
        // Created only if absent; AdManager.getInstance must not run before this.
        if (RemoteConfigHolder.instance == null) {
            RemoteConfigHolder.instance = RemoteConfigHolder(config)
        }
        // Planted last, so Timber calls made earlier in onCreate are not printed by this tree.
        Timber.plant(LogcatTree())

    }

    /**
     * Every read returns a new NxFileRender, and the previous one is finalized first, with any
     * error printed and ignored. A reference from an earlier read should therefore not be used
     * after reading again.
     */
    val nxFileRenderer: NxFileRender?
        get() {
            if (mNxFileRender == null) {
                mNxFileRender = NxFileRender()
                Log.d(tag, "getNxFileRenderer make mNxFileRender done")
            } else {
                if (mNxFileRender != null) {
                    try {
                        mNxFileRender!!.finalize()
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
                mNxFileRender = NxFileRender()
            }
            return mNxFileRender
        }


    var isFastMode = false
    @JvmField
    var shaderMode = 0

    //admob
    val ADMOB_REWARD_AD_UNIT_ID = "YOUR_ADMOB_REWARD_AD_UNIT_ID"
    /**
     * These unit ids and the two below are read by AdManager's companion init when that class is
     * first initialized.
     */
    val TEST_AD_UNIT_ID = "YOUR_ADMOB_TEST_AD_UNIT_ID"


    //pangolin
    val PANGOLIN_EXPORT_REWARD_AD_TEST_ID = "YOUR_PANGOLIN_REWARD_AD_UNIT_ID"
    val PANGOLIN_EXPORT_REWARD_AD_UNIT_ID = "YOUR_PANGOLIN_REWARD_AD_UNIT_ID"


    companion object {
        private val TAG: String = StabilizerApplication::class.java.simpleName
        /**
         * Assigned in init, so calling getInstance before the Application is constructed throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: StabilizerApplication

        @JvmStatic
        fun getInstance(): StabilizerApplication {
            return instance
        }
    }

    init {
        instance = this
    }
}
