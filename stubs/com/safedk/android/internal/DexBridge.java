// Stand-in for SafeDK's DexBridge hook at Application.onCreate. Plain: SafeDK's monitoring is not
// part of this build, so the hook only logs.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
