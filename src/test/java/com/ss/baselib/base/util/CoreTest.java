/*
 * Covers app start and core utilities. The first start saves a uuid derived from the Android id
 * and the gaid, counts opens and stores a net timestamp; a second onCreate counts again but keeps
 * the first-open time and the first_open_self event. AppUtils and BaseLibApp track the resumed
 * activity and foreground state through activity lifecycle calls. Net time and time-zone helpers
 * follow the backend clock and named zones, and the Unity getters, vibrate and setUserCost read or
 * write the same preferences.
 */
package com.ss.baselib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.ss.baselib.AppTestBase;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** App start, activity tracking, time, device info. */
public class CoreTest extends AppTestBase {

    private static SharedPreferencesDataManager prefs() {
        return SharedPreferencesDataManager.getInstance();
    }

    private static String uuidWhenSaved() {
        // The uuid is saved asynchronously, so it is polled before being read.
        assertTrue(waitFor(() -> !prefs().getString("key_user_uuid", "").isEmpty(), 5000));
        return prefs().getString("key_user_uuid", "");
    }

    @Test
    public void appStartSavesIdsAndCounts() {
        String uuid = uuidWhenSaved();
        String gaid = prefs().getString("shot_gaid", "");
        // The gaid must be 32 lowercase hex characters.
        assertTrue(gaid, gaid.matches("[0-9a-f]{32}"));
        String androidId = Machine.getAndroidId(BaseLibApp.getAppContext());
        // The uuid is the MD5 hex of the Android id followed by the gaid.
        assertEquals(DigestUtils.md5Hex(androidId + gaid), uuid);
        assertEquals(1, prefs().getInt("app_open_times", 0));
        assertTrue(waitFor(() -> prefs().getLong("key_net_timestamp", -1) > 0, 5000));

        // A second start counts the open, keeps the first-open time and sends first_open_self once.
        long firstOpen = prefs().getLong("key_first_open_time", -1);
        // Calling onCreate again acts as a second start on the same preferences.
        BaseLibApp.getInstance().onCreate();
        assertEquals(2, prefs().getInt("app_open_times", 0));
        assertEquals(firstOpen, prefs().getLong("key_first_open_time", -1));
        assertTrue(waitFor(() -> backend.events().stream().filter("app_start"::equals).count() == 2, 5000));
        assertEquals(1, backend.events().stream().filter("first_open_self"::equals).count());
    }

    @Test
    public void tracksForegroundAndResumedActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // Both flag values return the same activity once it is resumed.
        assertSame(activity, AppUtils.getWeakActivity(false));
        assertSame(activity, AppUtils.getWeakActivity(true));
        // Pausing and stopping the only activity moves the app to the background, and starting it
        // again brings it back.
        controller.pause().stop();
        assertFalse(BaseLibApp.getInstance().isForeground());
        controller.start();
        assertTrue(BaseLibApp.getInstance().isForeground());
    }

    @Test
    public void netTimeFollowsBackendClockAndZone() {
        // The start stores the time source's Date header (whole seconds) and, later, the IP's zone.
        assertTrue(waitFor(() -> prefs().getLong("key_local_timestamp", -1) > 0
                && !prefs().getString("key_timezone", "").isEmpty(), 5000));
        long hour = 3_600_000L;
        // The Date header has whole-second precision, so the stored millisecond part is 0.
        assertEquals(0, prefs().getLong("key_net_timestamp", -1) % 1000);
        // Net time must stay within 2.5 s of the device clock, which the stub backend shares.
        assertTrue(Math.abs(UnityTool.getNetTimeStamp() - System.currentTimeMillis()) < 2500);

        long winter = 1_767_225_600_000L; // 2026-01-01T00:00Z
        UnityBaseTool.setTimeZone("Asia/Shanghai");
        // Shanghai is eight hours ahead of UTC, so the local timestamp is the UTC one plus 8
        // hours.
        assertEquals(winter + 8 * hour, UnityTool.getLocalTimeStamp(winter));
        UnityBaseTool.setTimeZone("America/New_York");
        assertEquals(-5 * hour, UnityBaseTool.getOffset(winter));
        // New York is five hours behind UTC in winter; 180 days later it falls in daylight-saving
        // time, so the offset is minus four hours.
        assertEquals(-4 * hour, UnityBaseTool.getOffset(winter + 180 * 24 * hour));
    }

    @Test
    public void unityGettersVibrateAndCost() {
        String uuid = uuidWhenSaved();
        assertEquals(3, UnityBaseTool.appVersion());
        assertEquals("1.3.0", UnityBaseTool.appVersionName());
        assertEquals(uuid, UnityBaseTool.mobileId());
        assertEquals(prefs().getString("shot_gaid", "-"), UnityBaseTool.gaid());

        UnityTool.vibrate();
        Vibrator vibrator = (Vibrator) BaseLibApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 25 ms vibration is recorded on the shadow vibrator.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());

        UnityTool.setUserCost("1.25");
        // The cost is stored as the same string under key_user_cost.
        assertEquals("1.25", prefs().getString("key_user_cost", null));
    }
}
