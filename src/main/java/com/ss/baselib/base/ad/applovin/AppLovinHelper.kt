/*
 * Starts AppLovin with MAX as the mediation provider, and only after the SDK reports
 * initialization asks UnityTool to set up the ad units. The two lookup functions turn a loaded
 * MaxAd into the network label and placement id that ApplovinRewardTool attaches to its statistics
 * events.
 */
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
     * The network name as statistics name it: lower case, letters and digits only, e.g.
     * "Google AdMob" -> "googleadmob"; null gives "".
     */
    fun getAdNetwork(networkName: String?): String {
        // Lowercasing runs first, so capitals are kept as letters rather than stripped by the a-z
        // filter; e.g. "Unity Ads" becomes "unityads".
        return networkName?.lowercase()?.replace(Regex("[^a-z0-9]"), "") ?: ""
    }

    /**
     * The network's own placement id for the ad, e.g. the AdMob unit behind the MAX unit.
     */
    fun getThirdPartyAdId(ad: MaxAd): String? {
        // May be null; ApplovinRewardTool passes it on to statistics unchanged.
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
