/*
 * Drives ads from end to end: start() builds the main activity, which sets up the SDK and loads
 * the ad units, then each test calls UnityTool as the game would. Results are read from three
 * places: the listener calls collected in got, the dialogs Robolectric tracks, and the statistics
 * the backend received. AppLovinSdk.failNextLoads makes the next loads fail so that retries can be
 * checked. idle(ms) moves the paused main-looper clock for main-thread timers, while waitFor is
 * used where the wait runs on real time, as with the retries measured against
 * System.currentTimeMillis.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.ss.baselib.AppTestBase;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {
    /**
     * Each listener call is stored as text in order, so a whole sequence is checked with one
     * toString comparison: reward calls as rewarded:amount, interstitial calls as the boolean
     * alone.
     */
    private final List<String> got = new ArrayList<>();
    private final RewardAdCloseListener reward = (r, n) -> got.add(r + ":" + n);
    private final AdCloseListener inter = r -> got.add("" + r);

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // MainActivity inits the SDK, which builds the ad units; they load.
    private static Activity start() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(0) runs only what is due now, letting posted start-up work finish without moving
        // the clock.
        idle(0);
        return a;
    }

    /**
     * Reads a private static ad tool of UnityTool by reflection and calls its isAdReady; a missing
     * field or method fails the test through an AssertionError.
     */
    private static boolean ready(String field) {
        try {
            java.lang.reflect.Field f = UnityTool.class.getDeclaredField(field);
            f.setAccessible(true);
            Object tool = f.get(null);
            return (Boolean) tool.getClass().getMethod("isAdReady").invoke(tool);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first matching record in the backend's order; records without an entrance are
     * skipped, and null means no match yet.
     */
    private static JsonObject stat(String event, String entrance) {
        for (JsonObject s : backend.statistics()) {
            if (event.equals(s.get("event").getAsString()) && s.has("entrance")
                    && entrance.equals(s.get("entrance").getAsString())) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject awaitStat(String event, String entrance) {
        // Fails with the event name as its message when nothing matches within 10 s.
        assertTrue(event, waitFor(() -> stat(event, entrance) != null, 10000));
        return stat(event, entrance);
    }

    @Test
    public void rewardAdWaitsBehindLoadingDialogAndBacksOff() {
        start();
        // The reload after the first show fails, and so does its first retry.
        AppLovinSdk.failNextLoads(2);
        UnityTool.showRewardAD(true, "reward_main", reward);
        // 1.1 s of looper time lets the show and close run; failedAt is then the real time from
        // which the retries are measured.
        idle(1100);
        long failedAt = System.currentTimeMillis();
        assertEquals("[true:10]", got.toString());

        // Cancelled by the user: told once, the 5 s timer then does nothing.
        UnityTool.showRewardAD(true, "reward_main", reward);
        // idle(0) runs the posted show, so the loading dialog is up before the assertion, because
        // no ad is ready after the failed reload.
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onBackPressed cancels the dialog, the path that reports to the loading listener.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(5000);
        // Still not loaded after 5 s: told once.
        UnityTool.showRewardAD(true, "reward_main", reward);
        idle(5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[true:10, false:0, false:0]", got.toString());

        // Loaded while the dialog is up (retries after 2 s, then 4 s): shown at the 5 s mark.
        UnityTool.showRewardAD(true, "reward_main", reward);
        // Real time is waited here because the retries are not moved by the looper clock: the
        // retry at 2 s fails and the next, 4 s later, loads, about 6 s after failedAt, hence the
        // lower bound of 5900 ms.
        assertTrue(waitFor(() -> ready("sApplovinRewardTool"), 12000));
        long waited = System.currentTimeMillis() - failedAt;
        assertTrue("waited " + waited, waited >= 5900 && waited < 12000);
        // The dialog is still up because its 5 s timer runs on the paused looper clock, which
        // waitFor idles but does not move.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Moving 5 s reaches the dialog's deadline, where the loaded ad is shown and reports
        // true:10.
        idle(5000);
        assertEquals("[true:10, false:0, false:0, true:10]", got.toString());
    }

    @Test
    public void withoutAdUnitsTheGameIsToldNoAd() {
        // Removing the ad unit ids from the package's meta-data before start() leaves the SDK with
        // no units to load.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ss.baselib").applicationInfo.metaData;
        meta.remove("RewardAdId");
        meta.remove("InterAdId");
        start();
        UnityTool.showRewardAD(true, "reward_main", reward);
        idle(1100);
        UnityTool.showFullVideoAD(true, "inter_spot", inter);
        idle(0);
        // Both calls end with no ad: false:0 for the reward ad and false for the interstitial.
        assertEquals("[false:0, false]", got.toString());
    }

    @Test
    public void interstitialBannerStatisticsAndDebugger() {
        Activity a = start();
        AppLovinSdk.failNextLoads(1);
        UnityTool.showFullVideoAD(true, "inter_spot", inter);
        idle(1100);
        // The reload failed: none ready; the retry 2 s later loads one.
        UnityTool.showFullVideoAD(true, "inter_spot", inter);
        idle(1100);
        assertTrue(waitFor(() -> ready("sApplovinInterTool"), 5000));
        UnityTool.showFullVideoAD(true, "inter_spot", inter);
        idle(0);
        // The second call gets false because none was ready; the third, after the retry loaded
        // one, gets true.
        assertEquals("[true, false, true]", got.toString());

        ViewGroup root = a.findViewById(android.R.id.content);
        int children = root.getChildCount();
        UnityTool.showBannerAds("banner_spot");
        idle(0);
        // The banner is expected as the first child after those already in the root.
        View banner = root.getChildAt(children);
        assertTrue(banner instanceof MaxAdView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        // 50 dp converted to pixels at this activity's density.
        assertEquals(DisplayUtils.dip2px(a, 50), lp.height);
        // This click is what produces the ad_click statistic for the banner awaited below.
        banner.performClick();
        UnityTool.hideBannerAds();
        idle(0);
        // Hiding takes the view out of the root, so the count drops back, and a second show puts
        // one view back.
        assertEquals(children, root.getChildCount());
        UnityTool.showBannerAds("banner_spot");
        idle(0);
        assertEquals(children + 1, root.getChildCount());

        // The reload after a show asks with the show's entrance; ad events name the network.
        awaitStat("ad_request", "inter_spot");
        // A revenue above zero links the ad_show record to a paid impression.
        assertTrue(awaitStat("ad_show", "inter_spot").get("revenue").getAsDouble() > 0);
        for (String e : new String[]{"ad_show/inter_spot", "ad_close/inter_spot", "ad_show/banner", "ad_click/banner"}) {
            // Each entry is event/entrance, so ad_click/banner splits into ad_click and banner.
            String[] k = e.split("/");
            assertFalse(e, awaitStat(k[0], k[1]).get("ad_network").getAsString().isEmpty());
        }
        assertEquals("USD", FirebaseAnalytics.getInstance(a).getLastParams("ad_impression").getString("currency"));

        UnityTool.showAdDebugger();
        assertEquals(1, AppLovinSdk.getInstance(a).getMediationDebuggerShows());
    }
}
