/*
 * Holds fixed entrance and ad-type strings behind static getters. ApplovinRewardTool starts its
 * entrance from getRewardEntrance and sends getRewardAdType with every event; the banner and
 * interstitial pairs are returned the same way.
 */
package com.ss.baselib.base.ad.applovin;

/**
 * Fixed names the ad tools report in statistics: the entrance used until the game names a
 * location, and the ad type (sent as remark).
 */
public final class ApplovinAdConfig {
    private static final String BANNER_ENTRANCE = "banner";
    private static final String INTER_ENTRANCE = "inter";
    private static final String REWARD_ENTRANCE = "reward";

    private static final String BANNER_AD_TYPE = "applovin_banner";
    private static final String INTER_AD_TYPE = "applovin_inter";
    private static final String REWARD_AD_TYPE = "applovin_reward";

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private ApplovinAdConfig() {
    }

    public static String getBannerEntrance() {
        return BANNER_ENTRANCE;
    }

    public static String getBannerAdType() {
        return BANNER_AD_TYPE;
    }

    public static String getInterEntrance() {
        return INTER_ENTRANCE;
    }

    public static String getInterAdType() {
        return INTER_AD_TYPE;
    }

    public static String getRewardEntrance() {
        return REWARD_ENTRANCE;
    }

    public static String getRewardAdType() {
        return REWARD_AD_TYPE;
    }
}
