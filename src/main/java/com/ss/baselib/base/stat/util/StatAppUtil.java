package com.ss.baselib.base.stat.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StatAppUtil {
    private static final String TAG = "statistics";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * The installed versionName; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionName: " + e.getMessage());
            return "";
        }
    }

    /**
     * The SIM's country in lower case ("us"); without a SIM, the locale's country. Never null:
     * statistics compare it.
     */
    public static String getSimCountry(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getSimCountry: " + e);
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toLowerCase(Locale.US);
    }

    /**
     * Whole 24 h periods since the first open (key_first_open_time); 0 on the first day or
     * before the first open is stored.
     */
    public static int getInstallDays() {
        long firstOpen = firstOpenTime();
        if (firstOpen <= 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - firstOpen;
        return elapsed <= 0 ? 0 : (int) (elapsed / DAY_MS);
    }

    /**
     * Calendar days in the default time zone between the first open and today: opened at 23:00,
     * asked at 01:00 the next morning gives 1.
     */
    public static int getInstallRawDay() {
        long firstOpen = firstOpenTime();
        if (firstOpen <= 0) {
            return 0;
        }
        long days = localDay(System.currentTimeMillis()) - localDay(firstOpen);
        return days <= 0 ? 0 : (int) days;
    }

    private static long firstOpenTime() {
        return SharedPreferencesDataManager.getInstance()
                .getLong(SharedPreferencesDataManager.KEY_FIRST_OPEN_TIME, -1);
    }

    /**
     * Day number of the instant's local date (days since 1970-01-01 in the default zone; the
     * times here are all after 1970).
     */
    private static long localDay(long millis) {
        long local = millis + TimeZone.getDefault().getOffset(millis);
        return local / DAY_MS;
    }

    /**
     * The name of the process this code runs in; "" when it cannot be told.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getProcessName: " + e);
        }
        return "";
    }

    /**
     * Where the app was installed from (the installer's package, e.g. "com.android.vending");
     * "" for a side-loaded or unknown install.
     */
    @SuppressWarnings("deprecation")
    public static String getAppChannel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppChannel: " + e);
            return "";
        }
    }
}
