package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.baselib.base.util.LogUtil;

public class PackageUtil {
    private static final String TAG = "statistics";
    private static final String GOOGLE_MARKET_PACKAGE = "com.android.vending";

    /**
     * True on the app's main process (process name == package name). When the name cannot be
     * read the process is taken as the main one, so the app still starts.
     */
    public static boolean checkAndInitProcessInfo(Context context) {
        String processName = StatAppUtil.getProcessName(context);
        boolean mainProcess = TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
        LogUtil.d(TAG, "process:" + processName + " main:" + mainProcess);
        return mainProcess;
    }

    /**
     * Whether the Google Play Store is installed.
     */
    public static boolean isExistGoogleMarket(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
