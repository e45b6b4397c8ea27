/*
 * Tests the reward ad flow through AdManager and two providers under Robolectric. Before each test
 * the AdManager singleton is cleared. Every RewardListener callback is appended to events as a
 * string, so a test can check which callbacks arrived and in what order. The tests cover the
 * watermark mode read from the remote config defaults, the preload by the home screen and one full
 * show, the rule that only a verified reward reaches the listener, and a load that fails with no
 * network.
 */
package com.dorvinia.stabilizer

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dorvinia.stabilizer.ad.AdManager
import com.dorvinia.stabilizer.ad.AdmobRewardedAdProvider
import com.dorvinia.stabilizer.ad.IAdProvider
import com.dorvinia.stabilizer.ad.PangolinRewardVideoAdProvider
import com.dorvinia.stabilizer.ui.home.HomeActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardAdTest {
    /**
     * This is a getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as StabilizerApplication
    private val events = mutableListOf<String>()
    private val rewardListener = object : IAdProvider.RewardListener {
        override fun onRewardLoadFailed(adNetwork: String?) { events += "loadFailed" }
        override fun onRewardAdOpened(adNetwork: String?) { events += "opened" }
        override fun onRewardAdClosed(adNetwork: String?) { events += "closed" }
        override fun onRewardFailedToShow(adNetwork: String?) { events += "failedToShow" }
        override fun onRewardUserEarnedReward(adNetwork: String?, type: String, amount: Int) { events += "reward $type $amount" }
    }

    /** AdManager is a process singleton: each test gets one built on its own application. */
    @Before
    fun freshAdManager() {
        // Resets the private static sInstance by reflection. Without it, a manager built on an
        // earlier test's application would be reused.
        AdManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun adManager(): AdManager {
        val manager = AdManager.getInstance(app)!!
        idle() // fetch and activate complete
        return manager
    }

    @Test
    fun watermarkModeComesFromTheRemoteConfigDefaults() {
        assertEquals(2, adManager().getRewardadWatermarkMode())

        // The default is given as the string "1", and the mode reads back as the int 1. The
        // manager is rebuilt first so that it reads the changed defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("rewardad_watermark_mode" to "1"))
        freshAdManager()
        assertEquals(1, adManager().getRewardadWatermarkMode())
    }

    @Test
    fun homePreloadsTheRewardAdAndShowingItReportsOpenedRewardClosed() {
        // Setting up HomeActivity is what starts the load. After idling, the provider registered
        // for the AdMob unit is ready and no longer loading.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val manager = AdManager.getInstance(app)!!
        val provider = manager.getProvider<IAdProvider>(app.ADMOB_REWARD_AD_UNIT_ID)!!
        assertTrue(provider is AdmobRewardedAdProvider)
        assertTrue(provider.isReady)
        assertFalse(provider.isLoading)

        val loaded = mutableListOf<IAdProvider>()
        provider.addListener(object : IAdProvider.Listener {
            override fun onLoaded(provider: IAdProvider) { loaded += provider }
        })
        // The provider returned must be the very one already registered (an identity check), and
        // the call also installs rewardListener on it.
        assertTrue(manager.requestExportRewardAds(app.ADMOB_REWARD_AD_UNIT_ID, false, rewardListener) === provider)
        provider.showAd(home)
        // All three events arrive during showAd itself, with no idling, in this order: opened,
        // then the reward with type "Reward" and amount 1, then closed.
        assertEquals(listOf("opened", "reward Reward 1", "closed"), events)
        assertFalse(provider.isOpened)
        // After the close, the provider is neither open nor ready, so a second show needs a new
        // load.
        assertFalse(provider.isReady) // one show per ad

        // The reload calls the Listener added above exactly once, with this provider.
        provider.requestAd(true)
        idle()
        assertEquals(listOf(provider), loaded)
        assertTrue(provider.isReady)
    }

    @Test
    fun anUnverifiedRewardIsNotGranted() {
        // Built directly rather than through AdManager, with "export" as its unit id.
        val provider = PangolinRewardVideoAdProvider(app, "export")
        provider.setRewardListener(rewardListener)
        provider.requestAd(false)
        // Reflection reaches the private rewardVideoAd and the SDK listener held in the ad's
        // "listener" field, so the test can call onRewardVerify the way the SDK would.
        val ad = provider.javaClass.getDeclaredField("rewardVideoAd").apply { isAccessible = true }.get(provider)!!
        val sdkListener = ad.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(ad)
            as TTRewardVideoAd.RewardAdInteractionListener
        // With verification false no event is recorded; with true, exactly one reward event
        // follows.
        sdkListener.onRewardVerify(false, 1, "Reward", 0, "")
        assertEquals(emptyList<String>(), events)
        sdkListener.onRewardVerify(true, 1, "Reward", 0, "")
        assertEquals(listOf("reward Reward 1"), events)
    }

    @Test
    fun withoutNetworkTheLoadFailsAndTheProviderStaysNotReady() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val provider = adManager().requestExportRewardAds(app.ADMOB_REWARD_AD_UNIT_ID, false, rewardListener)!!
        // Right after the request the provider is loading. The failure arrives only once the
        // looper runs: one loadFailed event, and then the provider is neither ready nor loading.
        assertTrue(provider.isLoading)
        idle()
        assertEquals(listOf("loadFailed"), events)
        assertFalse(provider.isReady)
        assertFalse(provider.isLoading)
    }
}
