package com.dorvinia.stabilizer.ad;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An ad source that AdManager registers by ad unit id: it loads an ad on request, tells its
 * listeners when one is loaded and reports the reward ad's life cycle to its reward listener.
 */
public interface IAdProvider {

    interface Listener {
        void onLoaded(IAdProvider provider);
    }

    interface RewardListener {
        void onRewardLoadFailed(String adNetwork);

        void onRewardAdOpened(String adNetwork);

        void onRewardAdClosed(String adNetwork);

        void onRewardFailedToShow(String adNetwork);

        void onRewardUserEarnedReward(String adNetwork, String type, int amount);
    }

    String getId();

    String getUnitId();

    boolean isLoading();

    /** A loaded ad that has not expired. */
    boolean isReady();

    /** The ad is on screen. */
    boolean isOpened();

    void requestAd(boolean isNeedReload);

    void clearAd();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setRewardListener(RewardListener listener);

    void showAd(AppCompatActivity callerActivity);

    void showAd(AppCompatActivity callerActivity, int x, int y);
}
