/*
 * Owns one AppLovin MAX interstitial and keeps it loaded, so an ad can be shown on demand. The
 * first load starts at construction. The ad is loaded again after every close or display failure,
 * and a failed load is retried with capped exponential backoff on a pool thread. showAd stores the
 * caller's entrance and close listener before showing; the listener later gets true when the ad
 * closes and false when display fails. If no ad is ready, showAd starts a load and returns false
 * instead.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.baselib.base.ad.applovin.AppLovinHelper
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinInterTool(activity: Activity, adUnitId: String) {
    /**
     * Set by loadAd and cleared in onAdLoaded or onAdLoadFailed, so only one request runs at a
     * time.
     */
    private var isLoading = false
    private var retryAttempt = 0.0
    /**
     * Stored by showAd and kept until the next showAd call, so close and display-failure callbacks
     * reach the most recent caller.
     */
    private var mCloseListener: AdCloseListener? = null
    private var mEntrance: String = ApplovinAdConfig.getInterEntrance()
    private val interstitialAd: MaxInterstitialAd = MaxInterstitialAd(adUnitId, activity)

    init {
        interstitialAd.setListener(object : MaxAdListener {

            // These live inside the listener object, are filled on each successful load and are
            // attached to the later show, click, close and error events.
            private var adNetwork: String? = null //广告源
            private var thirdPartyAdId: String? = null //三方广告源的单元ID

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdClosed:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", mEntrance, adNetwork, ApplovinAdConfig.getInterAdType(), thirdPartyAdId
                )
                // The caller is told about the close before the reload is requested.
                mCloseListener?.adClose(true)
                loadAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdPlayClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", mEntrance, adNetwork, ApplovinAdConfig.getInterAdType(), thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_inter", "onAdLoadFailed:errorCode:$error")
                StatisticsManager.setStatWithInfo("ad_failed", mEntrance, ApplovinAdConfig.getInterAdType())
                // Delay is 2^min(6, attempts) seconds: 2s, 4s, 8s and so on up to a 64s cap.
                retryAttempt++
                isLoading = false
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // Unlike the banner, the retry runs through the thread pool instead of the UI
                // thread.
                TaskManager.execThreadPoolTaskDelay({
                    this@ApplovinInterTool.loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onAdLoaded")
                adNetwork = AppLovinHelper.getAdNetwork(ad.networkName)
                thirdPartyAdId = AppLovinHelper.getThirdPartyAdId(ad)
                LogUtil.d("applovin_inter", "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;")
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LogUtil.e("applovin_inter", "onAdDisplayFailed:errorCode:$error \n $ad")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", mEntrance, adNetwork, ApplovinAdConfig.getInterAdType(), thirdPartyAdId
                )
                // Reporting false lets the caller carry on as if the ad had not shown, and then a
                // fresh load is requested.
                mCloseListener?.adClose(false)
                loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onAdDisplayed")
                // Here "ad_show" is counted at display time and carries the revenue the ad
                // reports.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show", mEntrance, adNetwork, ApplovinAdConfig.getInterAdType(), thirdPartyAdId,
                    ad.revenue
                )
                FirebaseRevenueManager.trackUserRevenue(ad)
            }

        })
        loadAd()
    }


    fun isAdReady(): Boolean {
        return interstitialAd.isReady
    }

    /**
     * The entrance becomes the one used by later events; when isRetry is false the backoff count
     * is reset first.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        if (isLoading) {
            LogUtil.e("applovin_inter", "adLoading no request")
            return
        }
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true

        LogUtil.e("applovin_inter", "loadAd")
        this.mEntrance = entrance
        StatisticsManager.setStatWithInfo("ad_request", entrance, null, ApplovinAdConfig.getInterAdType())
        interstitialAd.loadAd()
    }


    /**
     * Returns true only when a ready ad was handed to showAd, with the install day count as
     * placement. Otherwise it requests a load and returns false, and the stored listener is not
     * called for this attempt.
     */
    fun showAd(entrance: String, closeListener: AdCloseListener?): Boolean {
        this.mEntrance = entrance
        this.mCloseListener = closeListener
        if (isAdReady()) {
            interstitialAd.showAd(StatAppUtil.getInstallDays().toString())
        } else {
            loadAd(entrance, false)
            return false
        }
        return true
    }


}
