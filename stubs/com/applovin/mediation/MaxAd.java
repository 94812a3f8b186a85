// Stand-in for an AppLovin MAX ad: which network filled which unit, and what the impression paid.
// The stand-in works these out from the ad unit and format (no network is asked).
package com.applovin.mediation;

public class MaxAd {
    // Networks a unit is mediated to; a unit always gets the same one.
    private static final String[] NETWORKS = {
            "AppLovin", "Google AdMob", "Unity Ads", "Meta Audience Network", "ironSource"
    };

    private final MaxAdFormat format;
    private final String adUnitId;
    private final String networkName;

    public MaxAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
        // A hash of the ad unit picks the network here, so a unit always reports the same one; in
        // MAX it is the network that filled that load.
        this.networkName = NETWORKS[Math.floorMod(String.valueOf(adUnitId).hashCode(), NETWORKS.length)];
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * The network's own unit: network and MAX unit joined, e.g. "google-admob/inter-unit-1".
     */
    public String getNetworkPlacement() {
        return networkName.toLowerCase().replace(' ', '-') + "/" + adUnitId;
    }

    /**
     * USD paid for one impression: the format's eCPM / 1000 (banner 0.5, inter 8, rewarded 12).
     */
    public double getRevenue() {
        double ecpm = format == MaxAdFormat.BANNER ? 0.5 : format == MaxAdFormat.INTERSTITIAL ? 8.0 : 12.0;
        return ecpm / 1000.0;
    }

    @Override
    public String toString() {
        return "MaxAd{format=" + format + ", adUnitId=" + adUnitId + ", network=" + networkName + "}";
    }
}
