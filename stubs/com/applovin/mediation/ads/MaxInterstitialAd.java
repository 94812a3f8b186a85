// Stand-in for AppLovin MAX's interstitial: loads at once (unless told to fail), a show reports
// displayed then hidden on the main looper. No ad is drawn.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StandInFullscreenAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInFullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void showAd(String placement) {
        ad.showAd(placement);
    }
}
