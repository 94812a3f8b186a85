// Stand-in for SafeDK's Logger, which its instrumented calls use: writes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
