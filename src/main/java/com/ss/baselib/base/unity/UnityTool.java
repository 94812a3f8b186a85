/*
 * Gives the Unity side static entry points to native features: AppLovin reward, interstitial and
 * banner ads, a rate dialog, Pollfish surveys, sharing, feedback, email and values cached in
 * shared preferences. The three ad tools sit in static fields. initAdUnit creates them lazily from
 * manifest meta-data, and every later show call reuses them. Most show methods drop a call that
 * comes too soon after the last one, then post their work to the UI thread and resolve the current
 * activity. They report failure to the listener when there is no activity, the config for the
 * location is closed, or no ad is ready.
 */
package com.ss.baselib.base.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.AppLovinHelper;
import com.ss.baselib.base.ad.applovin.tool.ApplovinBannerTool;
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool;
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.listener.LoadingDialogListener;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishAvailabilityListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCallback;
import com.ss.baselib.base.rate.RateDialogHelper;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.widget.dialog.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

public class UnityTool {
    /**
     * Set to true by the isLoadingFinish() method; nothing in this class clears it.
     */
    public static boolean isLoadingFinish;
    /**
     * Each ad tool stays null until initAdUnit finds a non-empty unit id for its format, and once
     * created it is never replaced.
     */
    private static ApplovinInterTool sApplovinInterTool;
    private static ApplovinRewardTool sApplovinRewardTool;
    private static ApplovinBannerTool sApplovinBannerTool;
    /**
     * Latches after the first banner request whose location config is open; every later banner
     * request skips the config check, whatever its location.
     */
    private static boolean checkedBannerConfig;
    @Keep
    public static void showRateDialog(Activity activity, RateDialogListener listener) {
        // Uses the caller's activity directly, without the null-activity fallback that the
        // overload below applies.
        RateDialogHelper.showRateDialogLenient(activity, listener);
    }

    public static void showRateDialog(final RateDialogListener rateDialogListener) {
        // Posted to the UI thread, where Android dialogs are built; with no current activity the
        // listener gets finish(false) and no dialog appears.
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(true);
                if (activity == null) {
                    if (rateDialogListener != null) {
                        rateDialogListener.finish(false);
                    }
                    return;
                }
                RateDialogHelper.showRateDialogIfEligible(activity, rateDialogListener);
            }
        });
    }

    @Keep
    public static void email(String email, EmailManager.EmailResponseListener responseListener) {
        EmailManager.getInstance().email(email, responseListener);
    }

    @Keep
    public static void showAdDebugger() {
        // Passes UnityPlayer.currentActivity as it is, with no null check and no UI-thread
        // posting.
        AppLovinHelper.AdDebugger.show(UnityPlayer.currentActivity);
    }

    @Keep
    public static void showBannerAds(String location) {
        // Example: a first call for a closed location returns and leaves the latch false, so the
        // next call checks again; once any open location passes, later locations are shown
        // unchecked.
        if (!checkedBannerConfig) {
            if (!AdConfigManager.getInstance().isConfigOpen(location)) {
                return;
            }
            checkedBannerConfig = true;
        }
        TaskManager.execTaskOnUIThread(() -> {
            // Null when no banner id was configured or initAdUnit has not run yet, and then
            // nothing is shown.
            if (sApplovinBannerTool != null) {
                sApplovinBannerTool.showAd();
            }
        });
    }

    @Keep
    public static void hideBannerAds() {
        TaskManager.execTaskOnUIThread(() -> {
            if (sApplovinBannerTool != null) {
                sApplovinBannerTool.hideAd();
            }
        });
    }

    /**
     * Reads the three unit ids from the app's manifest meta-data; an empty id skips only that
     * format, and repeated calls leave tools that already exist unchanged.
     */
    @Keep
    public static void initAdUnit(final Activity activity) {
        LogUtil.e("applovin_sdk", "initAdUnit");
        String rewardAdUnit = AppUtils.getAppMetaDataString(activity, "RewardAdId");
        initRewardAd(activity, rewardAdUnit);

        String interAdId = AppUtils.getAppMetaDataString(activity, "InterAdId");
        String bannerAdId = AppUtils.getAppMetaDataString(activity, "BannerAdId");
        initInterAd(activity, interAdId);
        initBannerAd(activity, bannerAdId);
    }

    private static void initRewardAd(Activity activity, String rewardAdUnit) {
        if (TextUtils.isEmpty(rewardAdUnit)) {
            return;
        }
        // Only the first non-empty id is used; a later call with a different id keeps the existing
        // tool.
        if (sApplovinRewardTool == null) {
            sApplovinRewardTool = new ApplovinRewardTool(activity, rewardAdUnit);
        }
    }
    private static void initInterAd(Activity activity, String interAd) {
        if (TextUtils.isEmpty(interAd)) {
            return;
        }
        if (sApplovinInterTool == null) {
            sApplovinInterTool = new ApplovinInterTool(activity, interAd);
        }
    }
    private static void initBannerAd(Activity activity, String bannerAd) {
        if (TextUtils.isEmpty(bannerAd)) {
            return;
        }
        if (sApplovinBannerTool == null) {
            sApplovinBannerTool = new ApplovinBannerTool(activity, bannerAd);
        }
    }
    @Keep
    public static void showRewardAD(boolean isFromUnity, final String location, final RewardAdCloseListener listener) {
        // A call rejected by the fast-double-click guard never reaches the listener, so a waiting
        // caller gets no callback.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);

                if (activity == null) {
                    if (listener != null) {
                        listener.adClose(false, 0);
                    }
                    return;
                }
                if (!AdConfigManager.getInstance().isConfigOpen(location)) {
                    if (listener != null) {
                        listener.adClose(false, 0);
                    }
                    return;
                }
                if (sApplovinRewardTool != null) {
                    if (sApplovinRewardTool.isAdReady()) {
                        sApplovinRewardTool.showAd(activity, location, listener);
                    } else {
                        // Not ready yet, so wait up to 5 seconds behind a loading dialog before
                        // giving up.
                        rewardAdDelayLoading(activity, location, listener);
                    }
                } else {
                    // With no tool, this attempt only creates the ad units and shows nothing, so
                    // the caller is told no ad and has to request again.
                    initAdUnit(activity);
                    if (listener != null) {
                        listener.adClose(false, 0);
                    }
                }
            }
        });
    }

    // Shows a loading dialog and tries the reward ad again once it has been visible for 5 seconds.
    private static void rewardAdDelayLoading(final Activity activity, final String location, final RewardAdCloseListener listener) {
        // If the dialog's finish callback fires, the listener hears adClose(false, 0), the same
        // result as a timeout.
        LoadingDialog loadingDialog = new LoadingDialog(activity, new LoadingDialogListener() {
            @Override
            public void finish() {
                if (listener != null) {
                    listener.adClose(false, 0);
                }
            }
        });
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                // The timer acts only if the dialog is still showing after 5000 ms. If it was
                // already dismissed, the timer sends no second callback. The tool is checked again
                // because the ad may have loaded during the wait.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (sApplovinRewardTool != null && sApplovinRewardTool.isAdReady()) {
                        sApplovinRewardTool.showAd(activity, location, listener);
                    } else {
                        if (listener != null) {
                            listener.adClose(false, 0);
                        }
                    }
                }
            }
        }, 5000L);
    }

    @Keep
    public static void showFullVideoAD(boolean isFromUnity, final String location, final AdCloseListener adCloseListener) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        LogUtil.e("applovin_inter", "showInterAD: " + location);

        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);
                if (activity == null) {
                    if (adCloseListener != null) {
                        adCloseListener.adClose(false);
                    }
                    return;
                }
                if (!AdConfigManager.getInstance().isConfigOpen(location)) {
                    if (adCloseListener != null) {
                        adCloseListener.adClose(false);
                    }
                    return;
                }

                if (sApplovinInterTool != null) {
                    if (sApplovinInterTool.isAdReady()) {
                        sApplovinInterTool.showAd(location, adCloseListener);
                    } else {
                        if (adCloseListener != null) {
                            adCloseListener.adClose(false);
                        }
                    }
                } else {
                    // Creating the units here only prepares later calls; this call still reports
                    // no ad.
                    initAdUnit(activity);
                    if (adCloseListener != null) {
                        adCloseListener.adClose(false);
                    }
                }
            }
        });
    }


    @Keep
    public static void showPollfish(boolean isFromUnity, String location, final PollfishCallback listener) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);

                if (activity == null) {
                    if (listener != null) {
                        listener.onSurveyResult(false, "");
                    }
                    return;
                }

                PollfishTool.getInstance(activity).show(isFromUnity, listener);
            }
        });
    }

    public static boolean isPollfishReady() {
        // Looks up the activity with the Unity flag set and runs on the calling thread, unlike the
        // posted helpers above.
        return PollfishTool.getInstance(AppUtils.getWeakActivity(true)).isReady();
    }

    @Deprecated
    public static void pollfishRewardConfirm(final boolean isFromUnity, final PollfishAvailabilityListener listener) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);

                if (activity == null) {
                    if (listener != null) {
                        listener.onAvailabilityChanged(false);
                    }
                    return;
                }
                PollfishTool.getInstance(activity).confirmRewardWithDialog(isFromUnity, listener);
            }
        });
    }

    public static void feedback(String feedback, FeedbackManager.FeedbackListener listener) {
        FeedbackManager.getInstance().feedback(feedback, listener);
    }

    /**
     * A null intent is ignored, but activity must be non-null because it is dereferenced directly.
     */
    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void shareApp(String sharelink) {
        // Builds a plain-text send intent wrapped in an untitled system chooser; if no Unity
        // activity is available, the share is skipped without notice.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharelink);
        Intent intent = Intent.createChooser(sharingIntent, null);
        Activity activity = BaseLibApp.getUnityActivity();
        if (activity != null) {
            startActivity(activity, intent);
        }
    }

    /**
     * Maps both a missing key and an empty stored value to an empty string, so callers never
     * receive null.
     */
    public static String levelConfig() {
        String levelConfig =
                SharedPreferencesDataManager.getInstance().getString("shot_level_config", null);
        if (TextUtils.isEmpty(levelConfig)) {
            return "";
        } else {
            return levelConfig;
        }
    }

    /**
     * Same empty-string mapping as levelConfig, applied to the stored ad probability config.
     */
    public static String AdProbConfig() {
        String adProbConfig =
                SharedPreferencesDataManager.getInstance().getString("shot_ad_prob_config", null);
        if (TextUtils.isEmpty(adProbConfig)) {
            return "";
        } else {
            return adProbConfig ;
        }
    }

    public static boolean cashoutTipsSwitch() {
        // Returns false when the flag has never been stored.
        return SharedPreferencesDataManager.getInstance().getBoolean("shot_cashout_tips", false);
    }
    /**
     * Sets the static flag to true and returns nothing.
     */
    public static void isLoadingFinish() {
        isLoadingFinish = true;
    }

    @Keep
    public static String getShareLink() {
        String shareLink = ShotConfigManager.getInstance().getShareLink();
        LogUtil.e("shot", "shareLink:"  + shareLink);
        return shareLink;
    }

    /**
     * Estimates the current network time as the stored network time plus the local time elapsed
     * since the stored local reading. Example: stored net 1,000,000, stored local 400,000 and now
     * 460,000 give 1,060,000. A missing key contributes its -1 default to the sum.
     */
    public static long getNetTimeStamp() {
        long currNetTime = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        long currSysTimeS = SharedPreferencesDataManager.getInstance().getLong("key_local_timestamp", -1);
        long currSysTimeE = System.currentTimeMillis();
        long interSysTime = currSysTimeE - currSysTimeS;
        currNetTime += interSysTime;
        LogUtil.e("cqw", "interSysTime:" + interSysTime + " currNetTime:" + currNetTime);
        return currNetTime;
    }

    /**
     * Adds the offset, at that instant, of the zone named by UnityBaseTool.getTimeZone(), so
     * daylight saving follows the given date. An unknown zone id falls back to GMT and adds 0.
     * Example: a +3,600,000 ms offset turns 0 into 3,600,000.
     */
    public static long getLocalTimeStamp(long time) {
        TimeZone tz = TimeZone.getTimeZone(UnityBaseTool.getTimeZone());
        int localZoneoffset = tz.getOffset(time);
        time += localZoneoffset;
        return time;
    }

    public static String getKeyConfiguredValue(final String key) {
        return ShotConfigManager.getInstance().getKeyConfiguredValue(key);
    }

    public static void vibrate() {
        // Plays a 25 ms vibration only when the device reports a vibrator; a NullPointerException
        // from the call is swallowed.
        Vibrator v = (Vibrator) BaseLibApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            try {
                v.vibrate(25);
            } catch (NullPointerException e) {
            }
        }
    }


    public static void setUserCost(String cost) {
        LogUtil.d("FirebaseRevenueManager", "cost:" + cost);
        // Stores the cost string as given, replacing any earlier value under the same key.
        SharedPreferencesDataManager.getInstance().putString("key_user_cost", cost);
    }
}
