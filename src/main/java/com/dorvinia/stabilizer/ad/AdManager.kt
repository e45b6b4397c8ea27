/*
 * Holds a process-wide AdManager that builds reward ad providers by reflection and looks them up
 * by ad unit id. The constructor instantiates one provider per ADMOB_PROVIDERS entry, then starts
 * a remote config fetch that sets the watermark mode asynchronously. The companion init reads the
 * unit ids from StabilizerApplication.getInstance(), so the application must exist before this
 * class is first used. initialize only starts the Mobile Ads SDK and sets isAdmobInitialized;
 * getInstance is what builds the manager.
 */
package com.dorvinia.stabilizer.ad

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.common.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigFetchListener
import app.remoteconfig.RemoteConfigHolder
import timber.log.Timber
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class AdManager private constructor(
        context: Context
) {

    /**
     * Only the application context is kept, so the static instance does not hold on to an Activity
     * passed to getInstance.
     */
    private val context: Context = context.applicationContext
    /**
     * Stays 2 until a successful fetch replaces it.
     */
    private var rewardadWatermarkMode = 2
    private val adProviders: MutableList<IAdProvider> = ArrayList()

    /**
     * Returns the first provider whose unit id equals adUnitId, or null for a null, empty or
     * unknown id. The cast to T is unchecked, so a wrong T fails only where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : IAdProvider> getProvider(adUnitId: String?): T? {
        Timber.d("getProvider : $adUnitId")
        if (!adUnitId.isNullOrEmpty()) {
            for (provider in adProviders) {
                Timber.d("getProvider provider : $provider")
                if (provider.getUnitId() == adUnitId)
                    return provider as T
            }
        }
        return null
    }

    /**
     * Runs after the property initializers above, so adProviders already exists; providers are
     * added before the fetch starts.
     */
    init {
        setupProviders()
        syncRemoteConfig()
    }

    /**
     * An entry whose class cannot be loaded or built yields null and is skipped, so adProviders
     * can end up empty.
     */
    private fun setupProviders() {
        for (adItem in ADMOB_PROVIDERS) {
            Timber.d("setupProviders : $adItem")
            val newProvider: IAdProvider? = createAdProvider(adItem.providerClass, adItem.unitId)
            if (newProvider != null)
                addProvider(newProvider)
        }
    }

    // Fetches the remote config and then applies the reward ad watermark mode
    private fun syncRemoteConfig() {
        // Needs RemoteConfigHolder.instance to be set, or the !! throws; when its config is not a
        // RemoteConfig, no fetch happens and the mode stays 2.
        if (RemoteConfigHolder.instance!!.remoteConfig is RemoteConfig) {
            val remoteConfig = RemoteConfigHolder.instance!!.remoteConfig as RemoteConfig
            // A zero argument lets Firebase Remote Config treat any cached values as expired and
            // fetch again.
            remoteConfig.firebaseRemoteConfig.fetch(0L)
                    .addOnCompleteListener(RemoteConfigFetchListener(remoteConfig, object :
                            OnCompleteListener<Boolean> {
                        override fun onComplete(task: Task<Boolean>) {
                            if (task.isSuccessful) {
                                try {
                                    val config = RemoteConfigHolder.instance!!.remoteConfig as RemoteConfig
                                    var rewardadWatermarkMode: Int
                                    rewardadWatermarkMode = try {
                                        // The Long is narrowed with toInt, keeping its low 32
                                        // bits; a NumberFormatException sets the mode to 2.
                                        config.firebaseRemoteConfig.getLong("rewardad_watermark_mode").toInt()
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                        2
                                    }
                                    Timber.d("FirebaseRemoteConfig Rewardad watermark mode: $rewardadWatermarkMode")
                                    this@AdManager.rewardadWatermarkMode = rewardadWatermarkMode
                                } catch (nfe: NumberFormatException) {
                                    nfe.printStackTrace()
                                }
                                Timber.d("Global Rewardad Watermark Mode " + this@AdManager.rewardadWatermarkMode)
                            }
                        }
                    }))
        }
    }

    private fun addProvider(provider: IAdProvider?) {
        if (provider != null) {
            Timber.d(TAG, "[addProvider] " + provider.getId() + ", provider: " + provider)
            adProviders.add(provider)
        }
    }

    /**
     * A null class name throws NullPointerException, which is not caught here; only
     * ClassNotFoundException turns into null.
     */
    fun createAdProvider(providerClass: String?, adUnitId: String?): IAdProvider? {
        return try {
            val newProvider: IAdProvider?
            if (providerClass != null) {
                newProvider = createAdProvider(Class.forName(providerClass), adUnitId)
                newProvider
            } else {
                throw NullPointerException()
            }
        } catch (e: ClassNotFoundException) {
            Timber.i(TAG, e.message, e)
            null
        }
    }

    /**
     * Needs a public constructor taking (Context, String). Errors thrown by that constructor
     * arrive as InvocationTargetException and give null, but a class that does not implement
     * IAdProvider throws ClassCastException to the caller.
     */
    fun createAdProvider(providerClass: Class<*>, adUnitId: String?): IAdProvider? {
        Timber.d(TAG, "[createAdProvider] providerClass: $providerClass")
        return try {
            val newConstructor: Constructor<*> = providerClass.getConstructor(Context::class.java, String::class.java)
            newConstructor.newInstance(context, adUnitId) as IAdProvider
        } catch (e: NoSuchMethodException) {
            Timber.i(TAG, e.message, e)
            null
        } catch (e: IllegalAccessException) {
            Timber.i(TAG, e.message, e)
            null
        } catch (e: InstantiationException) {
            Timber.i(TAG, e.message, e)
            null
        } catch (e: InvocationTargetException) {
            Timber.i(TAG, e.message, e)
            null
        }
    }

    companion object {
        private val TAG = AdManager::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        private var sInstance: AdManager? = null

        var isAdmobInitialized = false
        private var TEST_AD_UNIT_ID = ""
        private var ADMOB_REWARD_AD_UNIT_ID = ""
        private var PANGOLIN_EXPORT_REWARD_AD_TEST_ID = ""
        private var PANGOLIN_EXPORT_REWARD_AD_UNIT_ID = ""
        private val ADMOB_PROVIDERS: Array<AdItem>
        private val PANGOLIN_PROVIDERS: Array<AdItem>

        /**
         * Created on the first call; later calls ignore their context and return the same manager.
         */
        fun getInstance(context: Context): AdManager? {
            if (sInstance == null) {
                sInstance = AdManager(context)
            }
            Timber.d("ADManager getInstance: $sInstance")
            return sInstance
        }

        /**
         * Independent of getInstance: isAdmobInitialized turns true only when the SDK reports
         * completion, asynchronously.
         */
        fun initialize(context: Context?) {
            // Initialize the Google Mobile Ads SDK
            MobileAds.initialize(context, object : OnInitializationCompleteListener {
                override fun onInitializationComplete(initializationStatus: InitializationStatus?) {
                    isAdmobInitialized = true
                    Timber.d("AdmobAdProvider", "MobileAds.initialize done")
                }
            })
        }

        /**
         * Runs once, when the class is first initialized, so the arrays capture the unit ids at
         * that moment.
         */
        init {
            TEST_AD_UNIT_ID = StabilizerApplication.getInstance().TEST_AD_UNIT_ID
            ADMOB_REWARD_AD_UNIT_ID = StabilizerApplication.getInstance().ADMOB_REWARD_AD_UNIT_ID
            PANGOLIN_EXPORT_REWARD_AD_TEST_ID = StabilizerApplication.getInstance().PANGOLIN_EXPORT_REWARD_AD_TEST_ID
            PANGOLIN_EXPORT_REWARD_AD_UNIT_ID = StabilizerApplication.getInstance().PANGOLIN_EXPORT_REWARD_AD_UNIT_ID
            ADMOB_PROVIDERS = arrayOf(
                    AdItem("com.dorvinia.stabilizer.ad.AdmobRewardedAdProvider", ADMOB_REWARD_AD_UNIT_ID)
            )
            PANGOLIN_PROVIDERS = arrayOf(
                    AdItem("com.dorvinia.stabilizer.ad.PangolinRewardVideoAdProvider", PANGOLIN_EXPORT_REWARD_AD_UNIT_ID)
            )
        }
    }

    /**
     * True if any provider reports isOpened; false when there are no providers.
     */
    fun isAdsOpened(): Boolean {
        for (adProvider in adProviders) {
            if (adProvider.isOpened)
                return true
        }
        return false
    }

    fun getRewardadWatermarkMode(): Int {
        Timber.d("getRewardadWatermarkMode : $rewardadWatermarkMode")
        return rewardadWatermarkMode
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    fun getProviders(): Collection<IAdProvider>? {
        return adProviders
    }

    /**
     * Does nothing and returns null when no provider has that unit id; otherwise the ad is
     * requested before the listener is set, and a null rewardListener then throws.
     */
    fun requestExportRewardAds(adProvider: String?, isMute: Boolean, rewardListener: IAdProvider.RewardListener?): IAdProvider? {
        val provider: IAdProvider? = getProvider(adProvider)
        if (provider != null) {
            provider.requestAd(isMute)
            provider.setRewardListener(rewardListener!!)
        }
        return provider
    }

    /**
     * Starts a muted request for the AdMob reward unit; it is a no-op when no provider was built
     * for that id.
     */
    fun preloadAdsInHome() {
        // load export reward ads
        var adProvider: IAdProvider? = getProvider(ADMOB_REWARD_AD_UNIT_ID)
        if (adProvider != null) adProvider.requestAd(true)
    }


}
