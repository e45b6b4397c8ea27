// A stand-in for AdMob's RewardedAd (play-services-ads 19.0.1 reaches an ad server, which is an
// outside service that does not exist here). Same members as the SDK class the app calls: it loads
// at once (reporting on the main thread, as the SDK does), failing as the SDK does for an empty unit
// id or when no network is connected, and on show reports opened, reward earned and closed through
// the SDK's own callback classes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    private final Context context;
    private final String adUnitId;
    private boolean loaded;
    private boolean used;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public final void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        final int errorCode;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (adUnitId == null || adUnitId.isEmpty()) {
            errorCode = AdRequest.ERROR_CODE_INVALID_REQUEST;
        } else if (info == null || !info.isConnected()) {
            errorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
        } else {
            errorCode = -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode >= 0) {
                    callback.onRewardedAdFailedToLoad(errorCode);
                } else {
                    loaded = true;
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public final boolean isLoaded() {
        return loaded && !used;
    }

    public final void show(Activity activity, RewardedAdCallback callback) {
        if (used) {
            callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_AD_REUSED);
            return;
        }
        if (!loaded) {
            callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
            return;
        }
        used = true;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "Reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        callback.onRewardedAdClosed();
    }
}
