/*
 * Puts android.util.Log behind one volatile flag, which any thread can flip and every thread sees
 * at once.
 */
package com.ss.baselib.base.util;

import android.util.Log;

/**
 * Log switch for the whole library: nothing is logged until setLogEnable(true), which
 * BaseLibApp does for debuggable builds.
 */
public class LogUtil {
    private static volatile boolean sLogEnable = false;

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            // String.valueOf turns a null msg into the text "null", because Log rejects a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
