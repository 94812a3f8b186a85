/*
 * Declares two static hooks, one for reward-ad closes and one for interstitial closes, each taking
 * a flag, a string and a listener; both bodies are empty.
 */
package com.ss.baselib.base.unity;

import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;

public final class UnityAdCloseNotifier {

    public static void onRewardAdClosed(boolean flag, String str, RewardAdCloseListener listener) {
    }

    public static void onInterAdClosed(boolean flag, String str, AdCloseListener listener) {
    }
}
