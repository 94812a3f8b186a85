/*
 * Called from ApplovinRewardTool.onAdDisplayed with the displayed MaxAd. It copies the network,
 * format label, unit id and revenue into a Bundle and logs it through the FirebaseAnalytics
 * instance for the application context.
 */
package com.ss.baselib.base.firebase

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil

/**
 * Reports each paid ad impression to Firebase as "ad_impression", in the fields Firebase's ad
 * revenue reports read.
 */
object FirebaseRevenueManager {
    private const val TAG = "FirebaseRevenueManager"

    fun trackUserRevenue(ad: MaxAd) {
        val revenue = ad.revenue
        LogUtil.d(TAG, "trackUserRevenue: ${ad.networkName} ${ad.format.label} $revenue")
        val params = Bundle()
        params.putString("ad_platform", "appLovin")
        params.putString("ad_source", ad.networkName)
        params.putString("ad_format", ad.format.label)
        params.putString("ad_unit_name", ad.adUnitId)
        params.putDouble("value", revenue)
        // The currency is fixed; the revenue is passed as the MaxAd reports it, without
        // conversion.
        params.putString("currency", "USD")
        FirebaseAnalytics.getInstance(AppUtils.getAppContext()).logEvent("ad_impression", params)
    }
}
