/*
 * Checks that app start pulls remote config and IP info from the stub backend described by a JSON
 * data file. It also checks that UnityTool getters, ad gating by location and the email and
 * feedback calls follow what that backend answers. assertShot turns the file's "shot.config" array
 * into a key-to-value object and compares each getter against it. The first test then rewrites
 * every value, points the system property at a temp copy and restarts services, so the same check
 * must see the new values. Tests share the heard list and the inherited backend, which they stop
 * or make fail and always restart in a finally block.
 */
package com.ss.baselib.base.netConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.baselib.AppTestBase;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class RemoteConfigTest extends AppTestBase {
    /**
     * A copy-on-write list because callbacks append from request threads while the test thread
     * polls its size and contents.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private static String pref(String key) {
        return SharedPreferencesDataManager.getInstance().getString(key, null);
    }

    // Every config call answers what the data file's "shot" holds.
    private static void assertShot(JsonObject data) {
        // JsonObject.add replaces an existing member, so if a key repeats in the array the last
        // entry wins.
        JsonObject shot = new JsonObject();
        for (JsonElement e : data.getAsJsonObject("shot").getAsJsonArray("config")) {
            shot.add(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("value"));
        }
        // Only level_config is polled, because config arrives asynchronously; once it matches, the
        // other getters are read from the same load and compared directly.
        assertTrue(waitFor(() -> UnityTool.levelConfig().equals(shot.get("level_config").getAsString()), 5000));
        assertEquals(shot.get("ad_prob_config").getAsString(), UnityTool.AdProbConfig());
        assertEquals(shot.get("cashout_tips").getAsBoolean(), UnityTool.cashoutTipsSwitch());
        assertEquals(shot.get("bonus_show").getAsBoolean(), UnityBaseTool.isBonusShow());
        assertEquals(shot.get("share_link").getAsString(), UnityTool.getShareLink());
        assertEquals(shot.get("daily_spin_limit").getAsString(), UnityTool.getKeyConfiguredValue("daily_spin_limit"));
        // A key absent from the config yields an empty string, not null.
        assertEquals("", UnityTool.getKeyConfiguredValue("no_such_key"));
    }

    @Test
    public void startLoadsConfigAndIpInfo_changedDataFileChangesNextStart() throws Exception {
        // Falls back to the default stub path unless the property is set; the finally block below
        // clears it so later tests read the default again.
        File file = new File(System.getProperty("baselib.backend.data", "stubs/backend/data.json"));
        JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        assertShot(data);
        JsonObject ip = data.getAsJsonObject("ip_info");
        assertTrue(waitFor(() -> ip.get("timezone").getAsString().equals(pref("key_timezone")), 5000));
        assertEquals(ip.get("country_code").getAsString(), pref("key_ip_country_code"));
        assertEquals(ip.get("country_code").getAsString().toLowerCase(), UnityBaseTool.country());

        for (JsonElement e : data.getAsJsonObject("shot").getAsJsonArray("config")) {
            JsonObject entry = e.getAsJsonObject();
            String v = entry.get("value").getAsString();
            // Every value changes, so a stale config cannot pass: "true" becomes "false", "false"
            // becomes "true", and anything else gets "-2" appended, e.g. "5" becomes "5-2".
            entry.addProperty("value", v.equals("true") ? "false" : v.equals("false") ? "true" : v + "-2");
        }
        File changed = File.createTempFile("data", ".json");
        Files.writeString(changed.toPath(), data.toString());
        System.setProperty("baselib.backend.data", changed.getPath());
        try {
            ((BaseLibApp) RuntimeEnvironment.getApplication()).startServices();
            assertShot(data);
        } finally {
            System.clearProperty("baselib.backend.data");
            changed.delete();
        }
    }

    @Test
    public void closedLocationRefusesAds_openLocationGoesOn() {
        // Config loads asynchronously, so the closed state of "closed_spot" is polled before
        // anything is shown.
        assertTrue(waitFor(() -> !AdConfigManager.getInstance().isConfigOpen("closed_spot"), 5000));
        assertTrue(AdConfigManager.getInstance().isConfigOpen("reward_main"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.ViewGroup root = activity.findViewById(android.R.id.content);
        // Baseline child count of the content root; a shown banner must add exactly one child.
        int children = root.getChildCount();
        UnityTool.showBannerAds("closed_spot");
        // Banner work is posted to the main looper, so it only takes effect after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, root.getChildCount());
        UnityTool.showBannerAds("reward_main");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, root.getChildCount());
        for (String location : new String[]{"reward_main", "closed_spot"}) {
            // The main-looper clock is advanced before and after each show so posted and delayed
            // ad work runs; callbacks are expected in call order, true for "reward_main" and false
            // for "closed_spot".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            UnityTool.showRewardAD(true, location, (ok, amount) -> heard.add("reward " + location + " " + ok));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            UnityTool.showFullVideoAD(true, location, ok -> heard.add("inter " + location + " " + ok));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        // Four callbacks: a reward and an interstitial result for each of the two locations.
        assertTrue(waitFor(() -> heard.size() == 4, 3000));
        assertEquals(List.of("reward reward_main true", "inter reward_main true",
                "reward closed_spot false", "inter closed_spot false"), heard);
    }

    @Test
    public void emailAndFeedbackReachBackend_failuresTellFalse() {
        UnityTool.email("player@mail.test", ok -> heard.add("email " + ok));
        UnityTool.feedback("Nice game", ok -> heard.add("feedback " + ok));
        assertTrue(waitFor(() -> heard.size() == 2, 5000));
        assertTrue(heard.containsAll(List.of("email true", "feedback true")));
        // The backend recorded the posted bodies, so the fields the app sent can be read back.
        assertEquals("player@mail.test", backend.emails().get(0).get("email").getAsString());
        assertEquals("Nice game", backend.feedbacks().get(0).get("feedback").getAsString());

        heard.clear();
        // Only the email endpoint fails, so one email call is expected to report one result.
        backend.setFailing("rest/v1/email", true);
        UnityTool.email("player@mail.test", ok -> heard.add("email " + ok));
        assertTrue(waitFor(() -> heard.size() == 1, 5000));
        // With the server stopped, both calls must fail and still call back, giving three entries
        // in total.
        backend.stop();
        try {
            UnityTool.email("player@mail.test", ok -> heard.add("email " + ok));
            UnityTool.feedback("Nice game", ok -> heard.add("feedback " + ok));
            assertTrue(waitFor(() -> heard.size() == 3, 5000));
        } finally {
            backend.restart();
            // Drop connections to the stopped server so the next request connects anew.
            ((OkHttpClient) BaseRetrofit.getLongRetrofit().callFactory()).connectionPool().evictAll();
        }
        // Sorted because callbacks come from request threads in no fixed order; "email false"
        // appears twice, once from the failing endpoint and once from the stopped server.
        assertEquals(List.of("email false", "email false", "feedback false"), heard.stream().sorted().toList());
    }
}
