package com.dorvinia.stabilizer.ad

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import l.b.c.e
import t.a.a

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

            override fun onAdClose() {
                // Clears state and may start a reload before the caller hears of the close.
                onAdClosed()
                rewardAdListener?.onRewardAdClosed(unitID)
                isAdShow =false
            }

            override fun onAdShow() {
                a.d_5.a("onAdShow")
                isAdShow =true
                rewardAdListener?.onRewardAdOpened(unitID)
            }

            override fun onAdVideoBarClick() {
                a.d_5.a("onAdVideoBarClick")
            }

            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {
                a.d_5.a("onRewardVerify: verify=$rewardVerify, name=$rewardName, amount=$rewardAmount")
                // Passed on whatever rewardVerify says.
                rewardAdListener?.onRewardUserEarnedReward(unitID, rewardName, rewardAmount)
            }

            override fun onSkippedVideo() {
            }

            override fun onVideoComplete() {
                a.d_5.a("onVideoComplete")
            }

            override fun onVideoError() {
                a.d_5.a("onVideoError")
                rewardAdListener?.onRewardFailedToShow(unitID)
            }
        })
    }

    override fun clearAd() {
        a.d_5.a("InteractionExpress", "clearAd")
        super.clearAd()
        rewardVideoAd = null
    }

    override fun onCreateAd(): Boolean {
        ttAdNative = PangolinAdConfig.get(context)?.createAdNative(context)
        return true
    }

    override fun onLoadAd() {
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
                a.d_5.a("onRewardVideoAdLoad")
                if (ad == null) {
                    // A null ad resets loading so a later request can start a fresh load.
                    clearAd()
                } else {
                    a.d_5.a("rewardVideoAdType=" + ad.rewardVideoAdType)
                    rewardVideoAd = ad
                    bindAdListener(rewardVideoAd!!)
                }
            }

            override fun onRewardVideoCached() {
                a.d_5.a("onRewardVideoCached")
                // isLoaded and loadedTime are set only once the video is cached. rewardVideoAd is
                // already set from onRewardVideoAdLoad, so showAd can show it before isReady() is
                // true.
                onAdLoaded()
            }
        })
    }

    override fun reloadAd() {
        // Requests only when no ad is held and none is loaded or loading. clearAd nulling
        // rewardVideoAd is what lets this pass after a close.
        if (rewardVideoAd == null && !isLoaded && !loading) {
            requestAd(isNeedReload)
        }
    }

    override fun showAd(callerActivity: e) {
        // The local copy lets the null check cover the call even if the field is cleared
        // meanwhile.
        val rewardVideoAd = this.rewardVideoAd
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(callerActivity)
        } else {
            a.d_5.a("Show Ad Failed: Rewarded Ad is not loaded")
            reloadAd()
        }
    }
    override fun showAd(callerActivity: e, xx: Int, yy: Int) {
        // xx and yy are ignored.
        showAd(callerActivity)
    }

}
