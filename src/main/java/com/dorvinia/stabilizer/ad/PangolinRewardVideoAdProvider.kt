/*
 * Loads and shows a rewarded video through the Pangolin SDK, plugging into the load state kept by
 * PangolinAdProvider. Each request makes a new TTAdNative in onCreateAd. onLoadAd then marks
 * loading, builds an AdSlot sized to the real screen and starts the SDK load. When the SDK
 * delivers the ad, it is stored and its interaction listener is bound. The base class is told the
 * ad is loaded only once the SDK reports the video as cached. Show, reward, close and
 * playback-error events are forwarded to rewardAdListener. A close runs the base onAdClosed, which
 * clears the stored ad and may request another.
 */
package com.dorvinia.stabilizer.ad

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber

class PangolinRewardVideoAdProvider(context: Context, unitID: String) : PangolinAdProvider(context, unitID) {

    private var ttAdNative: TTAdNative? = null
    private var rewardVideoAd: TTRewardVideoAd? = null
    private val acceptedWidth =360f
    private val acceptedHeight =360f
    var isAdShow = false

    override fun isOpened(): Boolean {
        return isAdShow
    }

    private fun bindAdListener(ad: TTRewardVideoAd) {
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

            // onAdClosed runs first, clearing the ad and possibly starting a new request; isAdShow
            // is reset only after the close is forwarded.
            override fun onAdClose() {
                onAdClosed()
                rewardAdListener?.onRewardAdClosed(unitID)
                isAdShow =false
            }

            override fun onAdShow() {
                Timber.d("onAdShow")
                isAdShow =true
                rewardAdListener?.onRewardAdOpened(unitID)
            }

            override fun onAdVideoBarClick() {
                Timber.d("onAdVideoBarClick")
            }

            // Only a verified reward reaches rewardAdListener; an unverified one is just logged.
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                Timber.d("onRewardVerify: verify=$rewardVerify, name=$rewardName, amount=$rewardAmount")
                if (rewardVerify) {
                    rewardAdListener?.onRewardUserEarnedReward(unitID, rewardName, rewardAmount)
                }
            }

            override fun onSkippedVideo() {
            }

            override fun onVideoComplete() {
                Timber.d("onVideoComplete")
            }

            override fun onVideoError() {
                Timber.d("onVideoError")
                // Reported as a failed show; the loaded state is not reset here.
                rewardAdListener?.onRewardFailedToShow(unitID)
            }
        })
    }

    override fun clearAd() {
        Timber.d("InteractionExpress", "clearAd")
        super.clearAd()
        // Nulling the ad lets the guard in reloadAd pass on the next reload.
        rewardVideoAd = null
    }

    override fun onCreateAd(): Boolean {
        ttAdNative = PangolinAdConfig.get(context)?.createAdNative(context)
        // Always true, so whether a load starts depends only on the base class state.
        return true
    }

    override fun onLoadAd() {
        // Set before the SDK call so that further requestAd calls skip loading until a callback
        // resets it.
        loading = true

        val adSlot = AdSlot.Builder()
                .setCodeId(unitID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(acceptedWidth, acceptedHeight)
                .setImageAcceptedSize((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.run {
                    val displayMetrics = DisplayMetrics()
                    getRealMetrics(displayMetrics)
                    displayMetrics.widthPixels
                }, (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.run {
                    val displayMetrics = DisplayMetrics()
                    getRealMetrics(displayMetrics)
                    displayMetrics.heightPixels
                })
                .setRewardName("Reward") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("") //用户id
                .setOrientation(2)//设置期望视频播放的方向
                .build()
        ttAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String) {
                onAdFailedToLoad(code, message)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                Timber.d("onRewardVideoAdLoad")
                // A null ad goes through clearAd, which also resets loading, so a later request
                // can load again.
                if (ad == null) {
                    clearAd()
                } else {
                    Timber.d("rewardVideoAdType=" + ad.rewardVideoAdType)
                    rewardVideoAd = ad
                    bindAdListener(rewardVideoAd!!)
                }
            }

            override fun onRewardVideoCached() {
                Timber.d("onRewardVideoCached")
                // Only here does isReady become true; between onRewardVideoAdLoad and this call,
                // rewardVideoAd is already set, so showAd can play it while isReady still reports
                // false.
                onAdLoaded()
            }
        })
    }

    override fun reloadAd() {
        // Narrower than the base version: it requests only when no ad object is held, nothing is
        // marked loaded and no load is running.
        if (rewardVideoAd == null && !isLoaded && !loading) {
            requestAd(isNeedReload)
        }
    }

    override fun showAd(callerActivity: AppCompatActivity) {
        // A local copy keeps the null check and the show call on the same reference.
        val rewardVideoAd = this.rewardVideoAd
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(callerActivity)
        } else {
            Timber.d("Show Ad Failed: Rewarded Ad is not loaded")
            // A failed show triggers a reload using the last stored reload flag.
            reloadAd()
        }
    }
    override fun showAd(callerActivity: AppCompatActivity, xx: Int, yy: Int) {
        // The coordinates are ignored; both overloads behave the same.
        showAd(callerActivity)
    }

}
