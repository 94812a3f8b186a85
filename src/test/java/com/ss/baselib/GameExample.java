/*
 * A single test that makes the game-facing UnityTool and UnityBaseTool calls in the order a game
 * would and prints each result, with no assertions. Events from background work are awaited by
 * polling backend.events(), and main-thread work is advanced with Robolectric's looper, where
 * idleFor moves the paused clock so that delayed posts fire.
 */
package com.ss.baselib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCallback;
import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's example: Robolectric starts BaseLibApp and MainActivity from the manifest against
 * the stand-in backend, then this plays the game's part and prints what comes back.
 * Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GameExample extends AppTestBase {

    @Test
    public void playTheGamesPart() {
        System.out.println("backend: " + backend.url());
        // The get_gaid_result event comes from app start alone; a false from waitFor is ignored,
        // so the print follows either way.
        waitFor(() -> backend.events().contains("get_gaid_result"), 10000);
        System.out.println("app start, backend received: " + backend.events());

        // setup() takes the activity through create, start and resume, so it is the live activity
        // when the ad calls below run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> backend.events().contains("pf_received"), 10000);
        System.out.println("main activity started, backend received: " + backend.events());

        UnityTool.showRewardAD(true, "reward_main",
                (rewarded, amount) -> System.out.println("showRewardAD -> adClose(" + rewarded + ", " + amount + ")"));
        // Two seconds of looper time let the reward ad's posted and delayed main-thread work run,
        // so its adClose line prints before the interstitial is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UnityTool.showFullVideoAD(true, "inter_main",
                shown -> System.out.println("showFullVideoAD -> adClose(" + shown + ")"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UnityTool.showBannerAds("banner_main");
        shadowOf(Looper.getMainLooper()).idle();
        // The banner is added to the activity's content root, so the printed count includes the
        // view showBannerAds added.
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("showBannerAds -> content root children: " + content.getChildCount());

        System.out.println("levelConfig -> " + UnityTool.levelConfig());
        System.out.println("getShareLink -> " + UnityTool.getShareLink());
        System.out.println("isBonusShow -> " + UnityBaseTool.isBonusShow());
        System.out.println("isPollfishReady -> " + UnityTool.isPollfishReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UnityTool.showPollfish(true, "survey_main", new PollfishCallback() {
            @Override
            public void onClosed() {
                System.out.println("showPollfish -> onClosed");
            }

            @Override
            public void onSurveyResult(boolean completed, String requestId) {
                System.out.println("showPollfish -> onSurveyResult(" + completed + ", " + requestId + ")");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("getMobileJson -> " + UnityBaseTool.getMobileJson());
        UnityBaseTool.statEvent("level_end", "3", "12", "1");
        // The wait gives the level_end statistic time to reach the backend before the final print.
        waitFor(() -> backend.events().contains("level_end"), 5000);
        System.out.println("backend received in all: " + backend.events());
    }
}
