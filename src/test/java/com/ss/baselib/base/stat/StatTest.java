/*
 * Checks the statistics pipeline against the stub backend. Events sent at start carry a mobile
 * block whose ids match the saved ones, Unity stat events arrive with their fields, and events are
 * held while canStat is false and sent on a later flush. The lazily made StatisticsManager
 * singleton is whole to a second caller, and an event whose upload fails is tried three times,
 * then dropped while still reaching Firebase once. stat() returns the first backend record with a
 * given event name, awaitStat() polls for it, and fails() counts "statistics fail" log lines. Each
 * test first waits for get_gaid_result so the start-up uploads have arrived.
 */
package com.ss.baselib.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.ss.baselib.AppTestBase;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityBaseTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

public class StatTest extends AppTestBase {

    private static JsonObject stat(String event) {
        for (JsonObject s : backend.statistics()) {
            // The has check skips records that carry no event field.
            if (s.has("event") && event.equals(s.get("event").getAsString())) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject awaitStat(String event) {
        assertTrue(event, waitFor(() -> stat(event) != null, 10000));
        return stat(event);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int fails() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistics")) {
            if ("statistics fail".equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void appStartSendsHeldEventsWithTheMobile() {
        awaitStat("get_gaid_result");
        String uuid = SharedPreferencesDataManager.getInstance().getUUID();
        String gaid = SharedPreferencesDataManager.getInstance().getString("shot_gaid", "");
        assertFalse(uuid.isEmpty());
        assertFalse(gaid.isEmpty());
        for (String event : new String[]{"first_open_self", "app_start", "install_days", "get_gaid_result"}) {
            JsonObject s = awaitStat(event);
            JsonObject mobile = s.getAsJsonObject("mobile");
            assertEquals("com.ss.baselib", str(mobile, "package_name"));
            assertEquals(uuid, str(mobile, "mobile_id"));
            assertEquals(gaid, str(mobile, "gaid"));
            // The id must appear both inside the mobile block and at the top level of the record.
            assertEquals(uuid, str(s, "mobile_id"));
        }
        assertEquals("GetGAIDSuccess", str(stat("get_gaid_result"), "remark"));
    }

    @Test
    public void unityStatEventArrivesWithItsFields() {
        awaitStat("get_gaid_result");
        // The three arguments land in location, remark and remark2, as the assertions below show.
        UnityBaseTool.statEvent("level_end", "3", "12", "1");
        JsonObject s = awaitStat("level_end");
        assertEquals("3", str(s, "location"));
        assertEquals("12", str(s, "remark"));
        assertEquals("1", str(s, "remark2"));
        assertFalse(s.has("entrance"));
        assertEquals("com.ss.baselib", str(s, "package_name"));
    }

    @Test
    public void eventsWaitWhileStatIsOff() {
        awaitStat("get_gaid_result");
        // canStat is shared static state; it is set back to true before the test ends.
        StatisticsManager.canStat.set(false);
        StatisticsManager.setStatWithInfo("held_event", "r1");
        // A flush while still off keeps the event held.
        StatisticsManager.uploadDelayedEvent();
        // assertFalse expects the wait to time out: no record may arrive during the 500 ms.
        assertFalse(waitFor(() -> stat("held_event") != null, 500));
        StatisticsManager.canStat.set(true);
        StatisticsManager.uploadDelayedEvent();
        assertEquals("r1", str(awaitStat("held_event"), "remark"));
    }

    @Test
    public void secondCallerOnFirstUseGetsAWholeManager() throws Exception {
        awaitStat("get_gaid_result");
        // Reflection clears the singleton so the next getInstance builds a new one.
        Field instance = StatisticsManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread first = new Thread(StatisticsManager::getInstance);
        first.start();
        // The second caller takes the instance as soon as it can see one.
        while (instance.get(null) == null && first.isAlive()) {
            Thread.onSpinWait();
        }
        StatisticsManager.getInstance().updateCountry("DE");
        first.join();
        // The update made by the second caller must survive, stored lowercased as "de".
        assertEquals("de", StatisticsManager.getInstance().getmMobile().getCountry());
    }

    @Test
    public void failingEventIsTriedThreeTimesThenDropped() {
        awaitStat("get_gaid_result");
        // A pause so earlier failures are logged before the baseline is taken.
        waitFor(() -> false, 1000);
        int before = fails();
        backend.stop();
        try {
            StatisticsManager.setStatWithInfo("lost_event");
            assertTrue(waitFor(() -> fails() - before >= 3, 10000));
            waitFor(() -> false, 1000);
            // One more second passes and the count must still be exactly three, proving no fourth
            // try.
            assertEquals(3, fails() - before);
        } finally {
            backend.restart();
        }
        waitFor(() -> false, 500);
        // Even after the restart the dropped event never reaches the backend.
        assertNull(stat("lost_event"));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // The event is logged to Firebase once, not once per upload try.
        assertEquals(1, Collections.frequency(firebase.getLoggedEvents(), "lost_event"));
    }
}
