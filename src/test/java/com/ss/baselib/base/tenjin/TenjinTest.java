/*
 * Checks Tenjin attribution against the stub backend. After MainActivity starts, the init,
 * attribution and deeplink events must arrive and an analytics id must be saved. With the match
 * endpoint failing for the first second, requestAttribution must still send attribution_collection
 * once after retrying, its plan JSON carrying the saved id. A second call sends nothing more.
 * Without the TenjinApiKey meta-data, no tenjin-prefixed event is sent and no id is saved.
 */
package com.ss.baselib.base.tenjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.ss.baselib.AppTestBase;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class TenjinTest extends AppTestBase {

    private static JsonObject stat(String event) {
        for (JsonObject s : backend.statistics()) {
            // Unlike StatTest's helper, this assumes every backend record has an event field.
            if (event.equals(s.get("event").getAsString())) {
                return s;
            }
        }
        return null;
    }

    private static long count(String event) {
        return backend.events().stream().filter(event::equals).count();
    }

    @Test
    public void attributionIsCollectedOnceAfterMatchRetry() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (String e : new String[]{"tenjin_init", "tenjin_get_attribution_success", "tenjin_get_deeplink_success"}) {
            assertTrue(e, waitFor(() -> stat(e) != null, 10000));
        }
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        String id = prefs.getString("tenjin_analytic_id", "");
        assertFalse(id.isEmpty());
        // The gaid is awaited before requesting attribution.
        assertTrue(waitFor(() -> !prefs.getString("shot_gaid", "").isEmpty(), 5000));

        backend.setFailing("rest/v1/tenjin/match", true);
        long t0 = System.currentTimeMillis();
        TenjinHelper.requestAttribution();
        waitFor(() -> false, 1000);
        backend.setFailing("rest/v1/tenjin/match", false);
        assertTrue(waitFor(() -> stat("attribution_collection") != null, 10000));
        long waited = System.currentTimeMillis() - t0;
        // The collection must land at least 4.9 s and under 9.5 s after the request, so it came
        // from a later try rather than the first attempt, which hit the failing endpoint.
        assertTrue("waited " + waited, waited >= 4900 && waited < 9500);

        JsonObject s = stat("attribution_collection");
        assertEquals("tenjin", s.get("entrance").getAsString());
        // plan holds a JSON string, parsed here into a map.
        Map<?, ?> map = JSON.parseObject(s.get("plan").getAsString(), Map.class);
        assertEquals(id, map.get("analytics_installation_id"));
        TenjinHelper.requestAttribution();
        waitFor(() -> false, 1000);
        // The second request must not send a second collection.
        assertEquals(1, count("attribution_collection"));
    }

    @Test
    public void withoutApiKeyTenjinDoesNotRun() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ss.baselib").applicationInfo.metaData.remove("TenjinApiKey");
        Robolectric.buildActivity(MainActivity.class).setup();
        // An ad_request event shows start-up has progressed far enough that Tenjin would have run.
        assertTrue(waitFor(() -> count("ad_request") > 0, 10000));
        waitFor(() -> false, 1000);
        assertEquals(0, backend.events().stream().filter(e -> e.startsWith("tenjin")).count());
        assertEquals("", SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", ""));
    }
}
