// Stand-in helper (not part of AppLovin MAX): loads and shows one full-screen ad unit for the
// interstitial and rewarded stand-ins. Every callback comes on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class StandInFullscreenAd {
    // The amount the rewarded units are set up with on the dashboard.
    private static final int REWARD_AMOUNT = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private volatile boolean ready;

    protected StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        // Decided now, so "the next N loads fail" counts loads in the order they were asked.
        final boolean fail = AppLovinSdk.takeLoadFailure();
        mainHandler.post(() -> {
            if (fail) {
                ready = false;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(format, adUnitId));
            }
        });
    }

    /**
     * Shows the loaded ad: displayed, (rewarded,) hidden; afterwards a new load is needed.
     */
    public void showAd(String placement) {
        final MaxAd ad = new MaxAd(format, adUnitId);
        if (!ready) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError(-23, "Ad not ready: " + placement));
                }
            });
            return;
        }
        ready = false;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
        if (listener instanceof MaxRewardedAdListener) {
            // The reward comes without anything being watched; MAX grants it only after the ad has
            // played.
            mainHandler.post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward(REWARD_AMOUNT)));
        }
        // Hidden follows straight after displayed in this stub, with no ad drawn; MAX reports it
        // only when the user closes the ad.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }
}
