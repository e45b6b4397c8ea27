/*
 * Wraps an AdMob RewardedAd in the PangolinAdProvider base. onCreateAd makes the RewardedAd when
 * none is held. onLoadAd loads it and reports the outcome to the base's onAdLoaded or
 * onAdFailedToLoad. showAd shows the ad once it is loaded and relays open, reward, close and show
 * failure to rewardAdListener. clearAd drops the held ad, so the next create makes a fresh one.
 * isAdShow stays true from the open callback until the close callbacks have run.
 */
package com.dorvinia.stabilizer.ad

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import timber.log.Timber

/**
 * AdMob's rewarded ad for the export screen. Created by AdManager by reflection from
 * ADMOB_PROVIDERS with (Context, unit id); loading, expiry and listeners come from the base.
 */
class AdmobRewardedAdProvider(context: Context, unitID: String) : PangolinAdProvider(context, unitID) {

    /**
     * Null until onCreateAd runs, and null again after clearAd. showAd treats a null ad like one
     * that is not loaded and calls reloadAd.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * isOpened reports this flag. The show callbacks set it, and nothing else in this class does.
     */
    var isAdShow = false

    override fun getId(): String {
        // The id is the class name, so every instance returns the same id whatever its unit id.
        return AdmobRewardedAdProvider::class.java.name
    }

    override fun isOpened(): Boolean {
        return isAdShow
    }

    override fun onCreateAd(): Boolean {
        // A RewardedAd object loads once, so a new one is made after each clearAd.
        if (rewardedAd == null) {
            rewardedAd = RewardedAd(context, unitID)
        }
        return true
    }

    override fun onLoadAd() {
        loading = true
        rewardedAd?.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                onAdLoaded()
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                // The base hears of the failure first, then the reward listener, which gets the
                // unit id in its adNetwork parameter.
                onAdFailedToLoad(errorCode, "rewarded ad failed to load")
                rewardAdListener?.onRewardLoadFailed(unitID)
            }
        })
    }

    override fun clearAd() {
        super.clearAd()
        rewardedAd = null
    }

    override fun showAd(callerActivity: AppCompatActivity) {
        val rewardedAd = this.rewardedAd
        // When there is no ad, or it is not loaded yet, nothing is shown and no listener callback
        // fires for this attempt; only a reload starts.
        if (rewardedAd != null && rewardedAd.isLoaded) {
            rewardedAd.show(callerActivity, object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                    isAdShow = true
                    rewardAdListener?.onRewardAdOpened(unitID)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    Timber.d("onUserEarnedReward: ${reward.type} ${reward.amount}")
                    rewardAdListener?.onRewardUserEarnedReward(unitID, reward.type, reward.amount)
                }

                override fun onRewardedAdClosed() {
                    // Clears state and may start a reload before the caller hears of the close.
                    onAdClosed()
                    rewardAdListener?.onRewardAdClosed(unitID)
                    // The flag is cleared after the listener has run, so isOpened still returns
                    // true inside onRewardAdClosed.
                    isAdShow = false
                }

                // A show failure leaves isAdShow and the held ad as they are.
                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    rewardAdListener?.onRewardFailedToShow(unitID)
                }
            })
        } else {
            Timber.d("Show Ad Failed: Rewarded Ad is not loaded")
            reloadAd()
        }
    }

    /**
     * The position is ignored; this behaves exactly like the one-argument showAd.
     */
    override fun showAd(callerActivity: AppCompatActivity, xx: Int, yy: Int) {
        showAd(callerActivity)
    }
}
