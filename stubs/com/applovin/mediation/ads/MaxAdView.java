// Stand-in for AppLovin MAX's banner view: an empty FrameLayout. A load reports onAdLoaded on the
// main looper (or onAdLoadFailed when told to fail); a loaded ad on screen pays once through the
// revenue listener; a click on the view is an ad click; auto-refresh reloads every 30 s on screen.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30_000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    // The ad on display, and whether its impression was paid yet.
    private MaxAd currentAd;
    private boolean paid;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (isAttachedToWindow()) {
                loadAd();
            }
            mainHandler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        // Any click on the view counts as an ad click here; MAX reports clicks made on the ad
        // itself.
        setOnClickListener(v -> {
            if (currentAd != null && listener != null) {
                listener.onAdClicked(currentAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        // Kept but never read in this stub; MAX reports it back as the ad's placement.
        this.placement = placement;
    }

    public void loadAd() {
        final boolean fail = AppLovinSdk.takeLoadFailure();
        mainHandler.post(() -> {
            if (fail) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            currentAd = new MaxAd(MaxAdFormat.BANNER, adUnitId);
            paid = false;
            if (listener != null) {
                listener.onAdLoaded(currentAd);
            }
            payIfOnScreen();
        });
    }

    public void startAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
        // Refresh starts only with this call here, every 30 s; MAX banners refresh by default.
        mainHandler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        mainHandler.removeCallbacks(refresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        payIfOnScreen();
    }

    // An impression is paid once per loaded ad, when it is in a window.
    private void payIfOnScreen() {
        if (currentAd != null && !paid && isAttachedToWindow()) {
            paid = true;
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(currentAd);
            }
        }
    }
}
