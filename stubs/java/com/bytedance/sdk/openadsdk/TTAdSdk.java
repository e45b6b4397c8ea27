// A stand-in for the Pangle ad SDK's TTAdSdk (com.bytedance.sdk.openadsdk, not served). Ads are an
// outside service: this loader loads a reward video at once (failing only for an empty code id),
// and showing it reports shown, reward verified, video complete and closed through the same
// callbacks the SDK uses.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                    if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                        listener.onError(40006, "invalid code id");
                        return;
                    }
                    listener.onRewardVideoAdLoad(new RewardVideo(adSlot));
                    listener.onRewardVideoCached();
                }
            };
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    private static final class RewardVideo implements TTRewardVideoAd {
        private final AdSlot adSlot;
        private RewardAdInteractionListener listener;
        private boolean shown;

        RewardVideo(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            if (listener == null) {
                return;
            }
            // An ad plays once.
            if (shown) {
                listener.onVideoError();
                return;
            }
            shown = true;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, "");
            listener.onAdClose();
        }
    }
}
