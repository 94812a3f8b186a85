/*
 * Keeps an AppLovin MAX banner pinned to the bottom of the activity's content frame and reports
 * its lifecycle to StatisticsManager. Construction wires the listeners, sets a full-width 50dp
 * layout and starts the first load, so an ad can be loading before showAd attaches the view.
 * showAd and hideAd only attach or detach the view and switch auto refresh. Load failures retry on
 * the UI thread with exponential backoff, and the network name and unit id of the last loaded ad
 * tag every later event.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.AppLovinHelper
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinBannerTool(activity: Activity, adUnitId: String) {
    private val bannerAdView = MaxAdView(adUnitId, activity)
    /**
     * The activity's content frame; showAd adds the banner here and hideAd removes it.
     */
    private val rootView: ViewGroup = activity.findViewById(android.R.id.content)
    /**
     * Entrance tag sent with every stat event; each loadAd call overwrites it with the entrance it
     * was given.
     */
    private var mEntrance: String = ApplovinAdConfig.getBannerEntrance()
    /**
     * True from loadAd until onAdLoaded or onAdLoadFailed clears it, so overlapping load requests
     * are dropped.
     */
    private var isLoading = false
    /**
     * Consecutive failed loads, kept as a Double because it goes straight into pow for the backoff
     * delay.
     */
    private var retryAttempt = 0.0

    /**
     * Both are set in onAdLoaded, so events before the first successful load report null here.
     */
    private var adNetwork: String? = null //广告源
    private var thirdPartyAdId: String? = null //三方广告源的单元ID

    /**
     * Detaching the view and stopping auto refresh means no new banners are fetched while it is
     * hidden.
     */
    fun hideAd() {
        rootView.removeView(bannerAdView)
        bannerAdView.stopAutoRefresh()
    }

    fun showAd() {
        rootView.addView(bannerAdView)
        // The placement is the install day count as text, such as "3".
        bannerAdView.setPlacement("${StatAppUtil.getInstallDays()}")
        bannerAdView.startAutoRefresh()
    }

    init {
        bannerAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdHidden:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", mEntrance, adNetwork,
                    ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )
            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", mEntrance, adNetwork,
                    ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_banner", "onAdLoadFailed:errorCode:$error")
                StatisticsManager.setStatWithInfo("ad_failed", mEntrance, ApplovinAdConfig.getBannerAdType())
                // Backoff is 2^min(6, attempts) seconds: the first failure waits 2s, the second
                // 4s, and from the sixth on it stays capped at 64s.
                retryAttempt++
                isLoading = false
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // The retry passes isRetry = true so loadAd keeps the failure count instead of
                // resetting it.
                TaskManager.execTaskOnUIThreadDelay({
                    this@ApplovinBannerTool.loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdLoaded")
                // These values are kept for the click, close, error and revenue events that follow
                // this load.
                adNetwork = AppLovinHelper.getAdNetwork(ad.networkName)
                thirdPartyAdId = AppLovinHelper.getThirdPartyAdId(ad)
                LogUtil.d(
                    "applovin_banner",
                    "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;"
                )
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdCollapsed(ad: MaxAd?) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LogUtil.e("applovin_banner", "onAdDisplayFailed:errorCode:$error \n $ad")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", mEntrance, adNetwork,
                    ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )
                // This plain loadAd resets the backoff count, and it is ignored if a load is
                // already in flight.
                loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdDisplayed")
            }

            override fun onAdExpanded(ad: MaxAd?) {}
        })
        // For the banner, "ad_show" is counted when revenue is paid, not in onAdDisplayed, which
        // only logs.
        bannerAdView.setRevenueListener { ad ->
            LogUtil.e("applovin_banner", "onAdRevenuePaid:")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_show", mEntrance, adNetwork,
                ApplovinAdConfig.getBannerAdType(),
                thirdPartyAdId
            )

            FirebaseRevenueManager.trackUserRevenue(ad)
        }
        // Stretch to the width of the screen
        val width = FrameLayout.LayoutParams.MATCH_PARENT
        // A fixed 50dp height, converted to pixels with the app context.
        val height = DisplayUtils.dip2px(BaseLibApp.getAppContext(), 50F)
        val params = FrameLayout.LayoutParams(width, height)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        bannerAdView.setLayoutParams(params)
        // The first request starts at construction, so the ad may already be loaded when showAd
        // attaches the view.
        loadAd()
    }

    /**
     * The entrance defaults to the current one, and isRetry is true only when the call comes from
     * the failure backoff.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        if (isLoading) {
            LogUtil.e("applovin_banner", "adLoading no request")
            return
        }
        // A fresh, non-retry request starts the backoff sequence from the beginning.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true

        LogUtil.e("applovin_banner", "loadAd")
        this.mEntrance = entrance
        StatisticsManager.setStatWithInfo("ad_request", entrance, ApplovinAdConfig.getBannerAdType())
        bannerAdView.loadAd()
    }
}
