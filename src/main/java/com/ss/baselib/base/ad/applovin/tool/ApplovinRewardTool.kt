/*
 * Wraps one MaxRewardedAd. The constructor attaches a listener and starts the first load, and the
 * listener drives the cycle from there. A successful load clears the retry count and records the
 * filling network. A failed load retries after a delay. A close or a display failure reports to
 * the listener stored by showAd and starts a fresh load. mEntrance is shared by all callbacks, so
 * every statistics event carries the location from the latest loadAd or showAd call.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.baselib.base.ad.applovin.AppLovinHelper
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * Holds the reward ad of one unit and loads it on construction. After each close or display
 * failure it loads the next ad. The listener hears once per show whether the user earned the
 * reward.
 */
class ApplovinRewardTool(activity: Activity, adUnitId: String) {
    /**
     * Set only in loadAd, and cleared only in onAdLoaded and onAdLoadFailed.
     */
    private var isLoading = false
    /**
     * A Double because it feeds pow and min directly; it counts failures since the last fresh
     * load.
     */
    private var retryAttempt = 0.0
    private var mCloseListener: RewardAdCloseListener? = null
    private var mEntrance: String = ApplovinAdConfig.getRewardEntrance()
    /**
     * Created once here; the activity later passed to showAd is used only for logging.
     */
    private val rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)

    // Set by onUserRewarded during a show, read when the ad closes.
    private var isRewarded = false
    private var rewardAmount = 0

    init {
        rewardedAd.setListener(object : MaxRewardedAdListener {

            // Replaced on each successful load; null until then.
            private var adNetwork: String? = null //广告源
            private var thirdPartyAdId: String? = null //三方广告源的单元ID

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                LogUtil.e("applovin_reward", "onUserRewarded: ${reward.amount}")
                isRewarded = true
                rewardAmount = reward.amount
            }

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onRewardedVideoAdClosed: rewarded:$isRewarded")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", mEntrance, adNetwork, ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
                // Hands on the flags collected by onUserRewarded; e.g. a reward of 10 earned
                // during the show gives adClose(true, 10), and no reward gives adClose(false, 0).
                notifyClose(isRewarded, rewardAmount)
                // A shown ad can't be shown again, so a new load follows.
                loadAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onRewardedVideoAdPlayClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", mEntrance, adNetwork, ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_reward", "onAdLoadFailed:errorCode:$error")
                StatisticsManager.setStatWithInfo("ad_failed", mEntrance, ApplovinAdConfig.getRewardAdType())
                // Incremented before the delay is computed, so the first failure waits 2^1 = 2 s,
                // not 1 s.
                retryAttempt++
                isLoading = false
                // Same backoff as the banner and interstitial: 2, 4, 8, 16, 32, then 64 s.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // The delayed retry passes isRetry so the count survives, and it keeps the current
                // mEntrance. If another load has begun in the meantime, the isLoading check drops
                // the retry.
                TaskManager.execThreadPoolTaskDelay({
                    this@ApplovinRewardTool.loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onAdLoaded")
                adNetwork = AppLovinHelper.getAdNetwork(ad.networkName)
                thirdPartyAdId = AppLovinHelper.getThirdPartyAdId(ad)
                LogUtil.d("applovin_reward", "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;")
                // A success ends the backoff, so the next failure waits 2 s again.
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LogUtil.e("applovin_reward", "onAdDisplayFailed:errorCode:$error \n $ad")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", mEntrance, adNetwork, ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
                // A failed display counts as not rewarded, even if onUserRewarded fired earlier.
                notifyClose(false, 0)
                loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onAdDisplayed")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show", mEntrance, adNetwork, ApplovinAdConfig.getRewardAdType(), thirdPartyAdId,
                    ad.revenue
                )
                FirebaseRevenueManager.trackUserRevenue(ad)
            }
        })
        loadAd()
    }

    /**
     * Tells the listener of the current show once, then forgets it and the reward.
     */
    private fun notifyClose(rewarded: Boolean, amount: Int) {
        // The listener is taken and cleared before it is called. A later close event in the same
        // show then finds none, and a listener that calls showAd again keeps its new listener.
        val listener = mCloseListener
        mCloseListener = null
        isRewarded = false
        rewardAmount = 0
        if (rewarded) {
            listener?.adClose(true, amount)
        } else {
            listener?.adClose(false, 0)
        }
    }

    fun isAdReady(): Boolean {
        return rewardedAd.isReady
    }

    /**
     * Public callers leave isRetry false, which restarts the backoff at zero; only the delayed
     * retry passes true.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // Ignored while a request is pending, so no duplicate request is made.
        if (isLoading) {
            LogUtil.e("applovin_reward", "adLoading no request")
            return
        }
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true

        LogUtil.e("applovin_reward", "loadAd")
        // The entrance is saved only once the request goes ahead; an ignored call leaves mEntrance
        // unchanged.
        this.mEntrance = entrance
        StatisticsManager.setStatWithInfo("ad_request", entrance, ApplovinAdConfig.getRewardAdType())
        rewardedAd.loadAd()
    }

    fun showAd(activity: Activity, location: String, listener: RewardAdCloseListener?): Boolean {
        // Stored before the readiness check, so the next events carry this location.
        this.mEntrance = location
        // While an ad is ready, showAd always returns true; the outcome reaches the listener later
        // through notifyClose.
        if (isAdReady()) {
            this.mCloseListener = listener
            // The flags are reset so a reward from an earlier show cannot leak into this one.
            isRewarded = false
            rewardAmount = 0
            LogUtil.d("applovin_reward", "showAd: $location on ${activity.localClassName}")
            // The placement is the install-day count as text.
            rewardedAd.showAd(StatAppUtil.getInstallDays().toString())
        } else {
            // Not ready: a fresh load that resets the backoff; the caller decides what to tell.
            loadAd(location, false)
            // Returns false even when the load is ignored because one is already pending; the
            // passed listener is not stored and hears nothing for this call.
            return false
        }
        return true
    }
}
