/*
 * Static helpers that read app-wide facts: the context and activities held by BaseLibApp, manifest
 * meta-data, the debuggable flag and the versionCode, plus one process-wide double-click gate.
 * Both meta-data readers go through getMetaData, which turns a null context or an unknown package
 * into a null Bundle, so they return their empty value ("" or 0) instead of throwing.
 * isFastDoubleClick is synchronized because sLastClickTime is static state shared by every caller
 * on any thread.
 */
package com.ss.baselib.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.ss.baselib.BaseLibApp;

public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * A second click within this time counts as a double click.
     */
    private static final long FAST_CLICK_INTERVAL_MS = 1000;
    /**
     * elapsedRealtime of the last click that was let through; 0 before the first one.
     */
    private static long sLastClickTime;

    public static Context getAppContext() {
        return BaseLibApp.getAppContext();
    }

    public static Application getApp() {
        return BaseLibApp.getInstance();
    }

    /**
     * The Unity activity for calls from the game, otherwise the last resumed Android activity.
     * Null when that activity is gone.
     */
    public static Activity getWeakActivity(boolean isFromUnity) {
        return isFromUnity ? BaseLibApp.getUnityActivity() : BaseLibApp.getAndroidActivity();
    }

    /**
     * The manifest meta-data value as text ("" when missing). Numbers, which aapt stores as
     * ints or floats, come back as their text.
     */
    public static String getAppMetaDataString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || key == null) {
            return "";
        }
        // Bundle.get returns whatever type aapt stored, and String.valueOf turns strings, numbers
        // and booleans alike into text, so an int 12 comes back as "12".
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The manifest meta-data value as an int; 0 when missing or not a number.
     */
    public static int getAppMetaDataInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || key == null) {
            return 0;
        }
        Object value = metaData.get(key);
        // A value aapt stored as a float is cut by intValue, so 2.5 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Text with surrounding spaces still parses, so " 12 " gives 12, while "abc" is logged and
        // falls through to 0.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "meta-data " + key + " is not a number: " + value);
            }
        }
        return 0;
    }

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getMetaData: " + e.getMessage());
            return null;
        }
    }

    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The installed versionCode; 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            // This reads the int versionCode field, so a versionCodeMajor set in the manifest is
            // not part of the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL_MS of the last click that passed; such a
     * click does not restart the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        // elapsedRealtime counts from boot and does not move when the wall clock is changed, so
        // changing the clock cannot open or close the gate.
        long now = SystemClock.elapsedRealtime();
        long delta = now - sLastClickTime;
        // Trace: the first call finds sLastClickTime at 0, passes and stores its time; a call 300
        // ms later gives a delta of 300 and is blocked; a call 1200 ms after the first passes and
        // becomes the new reference.
        if (sLastClickTime > 0 && delta >= 0 && delta < FAST_CLICK_INTERVAL_MS) {
            LogUtil.d(TAG, "isFastDoubleClick: " + delta + " ms");
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
