/*
 * Keeps BaseLibApp's current-activity reference pointing at the most recently resumed activity.
 * Each resume replaces the reference, so the last resume wins.
 */
package com.ss.baselib.base.app;

import android.app.Activity;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Remembers the last resumed activity as the app's Android activity. Only a weak reference is
 * kept, so a finished activity can still be collected.
 */
public class AppActivityTracker {
    /**
     * Created eagerly at class load, so getInstance needs no lock and never returns null.
     */
    private static final AppActivityTracker sInstance = new AppActivityTracker();

    private AppActivityTracker() {
    }

    public static AppActivityTracker getInstance() {
        return sInstance;
    }

    public void onActivityResumed(Activity activity) {
        LogUtil.d("dev", "activity resumed: " + activity.getClass().getSimpleName());
        BaseLibApp.setAndroidActivityRef(new WeakReference<>(activity));
    }
}
