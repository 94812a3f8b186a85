// Stand-in for AppLovin MAX's interstitial: loads at once (unless told to fail), a show reports
// displayed then hidden on the main looper. No ad is drawn.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends StandInFullscreenAd {

    /**
     * The activity is ignored; MAX shows the ad in it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
