/*
 * Sets up the application process and exposes shared app state. On creation it stores itself and
 * its context in statics, enables logging only for debuggable builds and, when
 * PackageUtil.checkAndInitProcessInfo returns true, registers activity lifecycle callbacks and
 * starts services. Those services fetch the advertising ID, set Firebase user properties and
 * stored app data, request remote configs and fetch IP info. Statistics stay switched off while
 * the advertising ID lookup is pending and are switched back on once it finishes or fails. Other
 * classes read the current Activity through weak references that activities register here, and
 * read the foreground flag kept by the lifecycle callbacks.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.ss.baselib.base.app.AppActivityTracker;
import com.ss.baselib.base.firebase.FirebaseHelper;
import com.ss.baselib.base.net.ip.IpInfoManager;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.MessengerHandler;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.ToolUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BaseLibApp extends Application {
    /**
     * Both handlers are bound to the main looper, so anything posted to them runs on the UI thread
     * whichever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    @Keep
    public static MessengerHandler sMessengerHandler = new MessengerHandler(Looper.getMainLooper());

    private static BaseLibApp instance;
    private static Context appContext;
    /**
     * Net count of activities started but not yet stopped; only the lifecycle callbacks change it,
     * and they run on the main thread.
     */
    private int startedActivityCount = 0;
    /**
     * Starts true, so the first activity start logs no transition; it becomes false only after the
     * started count drops to zero or below.
     */
    private boolean foreground = true;
    /**
     * Weak references let these Activities be garbage collected; each getter below returns null
     * once its referent is gone.
     */
    private static WeakReference<Activity> androidActivityRef;
    private static WeakReference<Activity> unityActivityRef;


    public static BaseLibApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The Unity activity wins when both references are live; the Android activity is used only
     * when the Unity one is unset or collected, and null comes back when neither is available.
     */
    public static Activity getCurrentActivity() {
        //TODO 应该添加逻辑验证Activity是否可用
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("dev", "unityContext != null ");

            return unityActivityRef.get();
        } else if (androidActivityRef != null && androidActivityRef.get() != null) {
            LogUtil.e("dev", "androidContext != null ");

            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getAndroidActivity() {
        //TODO 应该添加逻辑验证Activity是否可用
        if (androidActivityRef != null && androidActivityRef.get() != null) {

            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getUnityActivity() {
        //TODO 应该添加逻辑验证Activity是否可用
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("dev", "unityContext != null ");

            return unityActivityRef.get();
        }
        return null;
    }

    /**
     * The lookup runs on the task pool because it blocks. An exception thrown by the lookup
     * reaches callers as an ExecutionException from Future.get.
     */
    public static Future<String> getGaidFuture(Context context) {

        return TaskManager.submitTaskOnThreadPool(() -> {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            return adInfo.getId();
        });
    }

    public static void setAndroidActivityRef(WeakReference<Activity> activityRef) {
        androidActivityRef = activityRef;
    }

    public static void setUnityActivityRef(WeakReference<Activity> activityRef) {
        unityActivityRef = activityRef;
    }

    /**
     * Multidex is installed here because attachBaseContext runs before onCreate, before classes
     * from secondary dex files are needed; it is done through both the AndroidX class and the
     * support-library class.
     */
    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ss/baselib/BaseLibApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();
        // The statics must be set before initOnMainProcess, which reads appContext when it enables
        // logging and hands this to the services.
        instance = this;
        appContext = this;
        initOnMainProcess();
    }

    /**
     * Order matters: fetchGaidIfNeeded pauses statistics first, so events raised by the later
     * steps are held until the advertising ID is known.
     */
    public void startServices() {
        fetchGaidIfNeeded();
        initAppData();
        loadConfigs();
        IpInfoManager.getInstance().fetchIpInfo();
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Runs only while the stored need-GAID flag is set. The lookup is awaited on a pool thread so
     * the main thread never blocks on the 2000 ms wait.
     */
    private void fetchGaidIfNeeded() {
        if (SharedPreferencesDataManager.getInstance().needGetGaid()) {
            LogUtil.d("statistics", "start get gaid");
            // With canStat false, statistics are held back until the result below is stored;
            // uploadDelayedEvent flushes them afterwards.
            StatisticsManager.canStat.set(false);
            long startTime = System.currentTimeMillis();

            Future<String> gaidFuture = getGaidFuture(this);

            TaskManager.execThreadPoolTask(() -> {
                // Defaults stay in place on failure: gaid remains "" and msg names the exception,
                // or stays "" if the future is null.
                String gaid = "";
                String msg = "";
                try {
                    if (gaidFuture != null) {
                        // Waits at most 2000 ms; a slower lookup ends in TimeoutException with
                        // gaid still "".
                        gaid = gaidFuture.get(2000, TimeUnit.MILLISECONDS);
                        if (TextUtils.isEmpty(gaid)) {
                            msg = "EmptyResult";
                        } else {
                            msg = "GetGAIDSuccess";
                            // Dashes are stripped before storing, so "ab-12-cd" is saved as
                            // "ab12cd".
                            gaid = gaid.replace("-", "");
                        }
                    }
                } catch (ExecutionException e) {
                    msg = "ExecutionException";
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    msg = "InterruptedException";
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    msg = "TimeoutException";
                    e.printStackTrace();
                }
                // The flag is cleared on success, empty result and every caught failure alike, so
                // this lookup path does not run again while the stored flag stays false.
                SharedPreferencesDataManager.getInstance().setNeedGetGaid(false);
                SharedPreferencesDataManager.getInstance().putString("shot_gaid", gaid);

                // The user ID is updated from the stored GAID and the UUID read back after
                // saveUUID, so the statistics identity matches what was just stored.
                SharedPreferencesDataManager.getInstance().saveUUID(gaid);
                StatisticsManager.getInstance().updateUserId(gaid, SharedPreferencesDataManager.getInstance().getUUID());
                // Re-enabling must come before uploadDelayedEvent, or the held events would be
                // sent while statistics are still switched off.
                StatisticsManager.canStat.set(true);
                StatisticsManager.uploadDelayedEvent();
                // The last value is elapsed milliseconds; a lookup started at 1000 and ending at
                // 1350 reports "350".
                StatisticsManager.setStatWithInfo("get_gaid_result", null, msg, String.valueOf(System.currentTimeMillis() - startTime));
            });
        }
    }

    /**
     * Registered only on the branch of initOnMainProcess that passes the process check; otherwise
     * foreground stays true for the whole run.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Example: A starts (1), B starts (2), A stops (1, still foreground), B stops
                    // (0, background). Network time is refreshed on each start.
                    startedActivityCount++;
                    ToolUtil.getNetTime();
                    if (!foreground) {
                        foreground = true;
                        LogUtil.e("dev", "app into forground ");
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    // Each resumed activity is passed on to AppActivityTracker.
                    AppActivityTracker.getInstance().onActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                    startedActivityCount--;
                    // Using <= 0 rather than == 0 keeps the app marked background even if stops
                    // outnumber starts.
                    if (startedActivityCount <= 0) {
                        foreground = false;
                        LogUtil.e("dev", "app out of forground ");

                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            };

    private void initOnMainProcess() {
        // Logging is set up first, so log calls made by the steps below already follow the
        // debuggable setting.
        LogUtil.setLogEnable(AppUtils.isDebuggable(appContext));
        // Callback registration, network time and services run only when this check returns true.
        if (PackageUtil.checkAndInitProcessInfo(this)) {
            registerLifecycleCallbacks();
            ToolUtil.getNetTime();
            startServices();
        }
    }

    /**
     * Sets Firebase user properties for version code and SIM country, then calls initFirstData
     * before the open counter is incremented.
     */
    private void initAppData() {
        FirebaseHelper.INSTANCE.setUserProperty("app_version", String.valueOf(StatAppUtil.getVersionCode(this)));
        FirebaseHelper.INSTANCE.setUserProperty("country", StatAppUtil.getSimCountry(this));
        SharedPreferencesDataManager.getInstance().initFirstData();
        SharedPreferencesDataManager.getInstance().appOpenTimeByInc();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Requests the shot configs and the ad config from their managers.
     */
    private void loadConfigs() {
        ShotConfigManager.getInstance().getShotConfigs();
        AdConfigManager.getInstance().adConfig();
    }

}
