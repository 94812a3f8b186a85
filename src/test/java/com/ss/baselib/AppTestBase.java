/*
 * A base for Robolectric tests that shares one backend server across a test class and returns the
 * library's static state to its starting values after every test. resetStaticState empties the
 * pool's queue, waits for in-flight HTTP calls on three Retrofit clients, then zeroes each listed
 * field by reflection: false, 0, 0L or null, chosen by the field's type. Subclasses move the main
 * looper forward with waitFor, which also serves as a polling wait for work on background threads.
 */
package com.ss.baselib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.baselib.base.offerwall.retrofit.RetrofitProvider;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.util.TaskManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Starts the stand-in backend once (baselib.server points at it) before Robolectric creates
 * BaseLibApp from the manifest, and clears the app's static singletons after each test so that
 * the next test starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    /** Static fields that hold one app start's state: class name, then its fields. */
    private static final String[][] STATIC_STATE = {
            {"com.ss.baselib.BaseLibApp", "androidActivityRef", "unityActivityRef", "appContext", "instance"},
            {"com.ss.baselib.base.util.AppUtils", "sLastClickTime"},
            {"com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager", "sInstance"},
            {"com.ss.baselib.base.stat.StatisticsManager", "mInstance"},
            {"com.ss.baselib.base.offerwall.pollfish.PollfishTool", "instance"},
            {"com.ss.baselib.base.unity.UnityTool", "sApplovinInterTool", "sApplovinRewardTool",
                    "sApplovinBannerTool", "checkedBannerConfig"},
            {"com.ss.baselib.base.tenjin.TenjinHelper", "retryCount", "requestStartTime", "requestDeadline",
                    "attributionData"},
            {"com.ss.baselib.base.tenjin.TenjinDataHolder", "install", "attribution"},
            {"com.ss.baselib.base.netConfig.AdConfigManager", "sInstance"},
            {"com.pollfish.h", "activityRef", "survey", "panelOpen"},
    };

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.startShared();
    }

    @After
    public void resetStaticState() throws Exception {
        // Calls and delayed pool tasks of this test must not land in the next test's app.
        Field pool = TaskManager.class.getDeclaredField("sPool");
        pool.setAccessible(true);
        ((ThreadPoolExecutor) pool.get(null)).getQueue().clear();
        // Calls still running could finish after the reset and write into the next test's
        // singletons. The wait is capped at 5 s, and the reset goes on even if the clients are not
        // idle by then.
        waitFor(() -> idle(BaseRetrofit.getLongRetrofit()) && idle(BaseRetrofit.getStatisticsRetrofit())
                && idle(RetrofitProvider.getRetrofit()), 5000);
        for (String[] entry : STATIC_STATE) {
            Class<?> type = Class.forName(entry[0]);
            for (int i = 1; i < entry.length; i++) {
                Field field = type.getDeclaredField(entry[i]);
                field.setAccessible(true);
                Class<?> t = field.getType();
                // Only boolean, int and long get a typed zero; every other type, object references
                // included, is given null.
                Object zero = t == boolean.class ? (Object) false : t == int.class ? (Object) 0
                        : t == long.class ? (Object) 0L : null;
                field.set(null, zero);
            }
        }
        com.ss.baselib.base.stat.StatisticsManager.canStat.set(true);
        com.applovin.sdk.AppLovinSdk.resetStandIn();
        backend.clear();
    }

    private static boolean idle(Retrofit retrofit) {
        // The dispatcher counts calls in flight only, not queued asynchronous ones.
        return ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Waits, idling the main looper, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Idling runs every main-looper task that is due now, so main-thread work the
            // condition depends on runs between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked at least once, and again after each 20 ms sleep, until the
            // deadline has passed.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }
}
