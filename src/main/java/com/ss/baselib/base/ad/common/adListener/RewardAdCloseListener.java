/*
 * ApplovinRewardTool calls it through notifyClose, at most once for each showAd that stores it.
 */
package com.ss.baselib.base.ad.common.adListener;

/**
 * Told once a reward ad is over: true with the reward amount when the user earned it, otherwise
 * false with 0.
 */
public interface RewardAdCloseListener {
    void adClose(boolean isRewarded, int amount);
}
