package com.ss.baselib.base.ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.ss.baselib.base.unity.UnityTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil

/**
 * Starts the AppLovin SDK (MAX mediation) and names the networks that filled an ad for the
 * statistics.
 */
object AppLovinHelper {
    private const val TAG = "applovin_sdk"

    /**
     * Short statistics names for the network names MAX reports; keys are matched in lower case.
     */
    private val NETWORKS = linkedMapOf(
        "applovin" to "applovin",
        "admob" to "admob",
        "ad manager" to "admanager",
        "facebook" to "facebook",
        "meta" to "facebook",
        "unity" to "unity",
        "ironsource" to "ironsource",
        "vungle" to "vungle",
        "liftoff" to "vungle",
        "mintegral" to "mintegral",
        "pangle" to "pangle",
        "bytedance" to "pangle",
        "inmobi" to "inmobi",
        "chartboost" to "chartboost",
        "fyber" to "fyber",
        "dt exchange" to "fyber"
    )

    fun init(activity: Activity) {
        val sdk = AppLovinSdk.getInstance(activity)
        sdk.setMediationProvider("max")
        sdk.initializeSdk { configuration ->
            LogUtil.e(TAG, "onSdkInitialized: $configuration")
            // The ad units can only load once the SDK is up.
            UnityTool.initAdUnit(activity)
        }
    }

    /**
     * "Google AdMob" -> "admob", "Meta Audience Network" -> "facebook"; an unknown name is kept in
     * lower case without spaces or dots; null gives "".
     */
    fun getAdNetwork(networkName: String?): String {
        if (networkName.isNullOrEmpty()) {
            return ""
        }
        val name = networkName.lowercase()
        for ((key, value) in NETWORKS) {
            if (name.contains(key)) {
                return value
            }
        }
        return name.replace(Regex("[^a-z0-9]"), "")
    }

    /**
     * The network's own placement id for the ad, e.g. the AdMob unit behind the MAX unit.
     */
    fun getThirdPartyAdId(ad: MaxAd): String? {
        return ad.networkPlacement
    }

    object AdDebugger {
        /**
         * Opens the SDK's mediation debugger. It needs no activity: without one the app context
         * reaches the SDK.
         */
        @JvmStatic
        fun show(activity: Activity?) {
            LogUtil.d(TAG, "show mediation debugger")
            AppLovinSdk.getInstance(activity ?: AppUtils.getAppContext()).showMediationDebugger()
        }
    }
}
