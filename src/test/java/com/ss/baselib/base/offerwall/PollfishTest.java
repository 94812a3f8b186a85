/*
 * Drives the Pollfish offerwall through UnityTool and OfferwallManager against the stub backend.
 * It covers showing a survey at once or behind a waiting dialog, saving and confirming a pending
 * reward exactly once, answering every request with a literal null body, and skipping reward
 * requests without an app key. Each test starts MainActivity and advances the main looper 1.1 s in
 * start(). show() registers a callback that records "completed:id" in got. Backend events and
 * "offerwall" log lines are polled, since requests finish on other threads.
 */
package com.ss.baselib.base.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.pollfish.h;
import com.ss.baselib.AppTestBase;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.offerwall.manager.OfferwallManager;
import com.ss.baselib.base.offerwall.netconfig.util.RewardUtil;
import com.ss.baselib.base.offerwall.pollfish.PollfishPrefs;
import com.ss.baselib.base.unity.UnityTool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PollfishTest extends AppTestBase {
    private final List<String> got = new ArrayList<>();

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main-looper clock so start-up work delayed by up to that time has run
        // before each test body.
        idle(1100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void show() {
        UnityTool.showPollfish(true, "main", new com.ss.baselib.base.offerwall.pollfish.listener.PollfishCallback() {
            public void onClosed() {
            }

            public void onSurveyResult(boolean completed, String id) {
                got.add(completed + ":" + id);
            }
        });
        // Idling with zero time runs tasks already due, so an immediate show has delivered its
        // result by the time show() returns.
        idle(0);
    }

    private static void awaitEvents(String... names) {
        for (String n : names) {
            // The event name is the failure message, showing which expected event never reached
            // the backend.
            assertTrue(n, waitFor(() -> backend.events().contains(n), 10000));
        }
    }

    @Test
    public void surveyIsShownAtOnceOrBehindDialog() {
        assertTrue(waitFor(h::E, 5000));
        awaitEvents("pf_request", "pf_received");
        assertTrue(UnityTool.isPollfishReady());
        // The load came 1 s after its reload: 1.1 s more passes the 2 s throttle, so the close
        // starts a new load (1 s later).
        waitFor(() -> false, 1100);
        show();
        assertEquals(1, got.size());
        // A completed survey is reported with a 13-digit id.
        assertTrue(got.get(0), got.get(0).matches("true:\\d{13}"));
        awaitEvents("pf_open", "pf_complete");
        // The shown survey is used up, so nothing is ready until the next load lands.
        assertFalse(UnityTool.isPollfishReady());

        // None ready: the dialog waits 3 s, the new load lands meanwhile and is shown.
        idle(1100);
        show();
        // With nothing ready, the call opens a waiting dialog instead of a survey.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(waitFor(h::E, 5000));
        assertEquals(1, got.size());
        // Three seconds of looper time close the dialog and deliver the survey loaded meanwhile as
        // the second result.
        idle(3000);
        assertFalse(dialog.isShowing());
        assertEquals(2, got.size());
        // The second result must come from a different survey than the first.
        assertFalse(got.get(0).equals(got.get(1)));
    }

    @Test
    public void pendingRewardIsSavedAndConfirmedOnce() {
        // The stub backend serves one reward, "r1" worth "0.5", which the sync stores locally.
        OfferwallManager.getInstance().syncRewardIds();
        // The id is stored before the value, on the request's thread: wait for both.
        assertTrue(waitFor(() -> "r1".equals(RewardUtil.getSavedRewardId())
                && "0.5".equals(RewardUtil.getSavedRewardValue()), 5000));
        // Expected to record "true:1": success with a one-entry reward list.
        OfferwallManager.getInstance().getRewardIds((ok, data) -> got.add(ok + ":" + data.getRewardList().size()));
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));

        UnityTool.pollfishRewardConfirm(true, ok -> got.add("" + ok));
        assertTrue(waitFor(() -> got.size() == 2, 5000));
        // A confirmed reward clears the saved id to an empty string.
        assertEquals("", RewardUtil.getSavedRewardId());
        assertEquals(1, backend.confirmedRewards().size());

        // Used now: refused, the saved reward stays.
        PollfishPrefs.saveRewardId("r1");
        // Moves the looper clock on before the second confirm.
        idle(1100);
        UnityTool.pollfishRewardConfirm(true, ok -> got.add("" + ok));
        assertTrue(waitFor(() -> got.size() == 3, 5000));
        // The second confirm still calls back true, yet the backend keeps one confirmation and the
        // re-saved id stays.
        assertEquals("[true:1, true, true]", got.toString());
        assertEquals("r1", RewardUtil.getSavedRewardId());
        assertEquals(1, backend.confirmedRewards().size());
    }

    /**
     * Counts "offerwall" log lines whose message starts with the request name followed by the
     * fixed failure text, used as it stands.
     */
    private static long failures(String request) {
        return ShadowLog.getLogsForTag("offerwall").stream()
                .filter(item -> item.msg.startsWith(request + " onResponse phare failure")).count();
    }

    @Test
    public void nullReplyEndsEachRewardRequest() throws Exception {
        // The replacement server takes the backend's port so the app's configured base URL reaches
        // it unchanged.
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        HttpServer nulls = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        nulls.createContext("/", ex -> {
            // Every path answers 200 with the body "null", which parses to no object.
            byte[] body = "null".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        nulls.start();
        try {
            OfferwallManager.getInstance().syncRewardIds();
            assertTrue(waitFor(() -> failures("getRewardId") == 1, 5000));
            OfferwallManager.getInstance().getRewardIds((ok, data) -> got.add(ok + ":" + data));
            PollfishPrefs.saveRewardId("r1");
            UnityTool.pollfishRewardConfirm(true, ok -> got.add("" + ok));
            // getRewardIds makes a second getRewardId request, and the confirm makes one
            // confirmReward request; each must log one failure.
            assertTrue(waitFor(() -> failures("getRewardId") == 2 && failures("confirmReward") == 1, 5000));
        } finally {
            nulls.stop(0);
            // The real backend is restarted even if an assertion failed, so later tests can reach
            // it.
            backend.restart();
        }
        assertTrue(waitFor(() -> got.size() == 2, 5000));
        // Both callbacks still fire despite the null body: getRewardIds reports true with null
        // data, and the confirm reports true.
        assertTrue(got.toString(), got.contains("true:null") && got.contains("true"));
        // The failed confirm leaves the saved reward in place.
        assertEquals("r1", RewardUtil.getSavedRewardId());
    }

    @Test
    public void withoutAppKeyNoRewardIsAsked() {
        // Removing the meta-data entry makes the app look as if it has no Pollfish app key.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ss.baselib").applicationInfo.metaData.remove("PollfishAppKey");
        OfferwallManager.getInstance().refreshRewardIds();
        // A fixed one-second pause, after which no reward id may have been saved.
        waitFor(() -> false, 1000);
        assertEquals("", RewardUtil.getSavedRewardId());
    }
}
