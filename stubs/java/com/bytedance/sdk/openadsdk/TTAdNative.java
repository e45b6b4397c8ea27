// A stand-in for the Pangle ad SDK's TTAdNative (com.bytedance.sdk.openadsdk, not served): loads a
// reward video ad, with only the members the app calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
